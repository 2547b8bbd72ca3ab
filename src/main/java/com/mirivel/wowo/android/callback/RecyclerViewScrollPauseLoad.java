/*
 * Pauses Glide image requests while a list scrolls fast and resumes them on slow scrolling or when
 * scrolling stops.
 */
package com.mirivel.wowo.android.callback;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

/**
 * 列表滚动, 停止请求
 */
public class RecyclerViewScrollPauseLoad extends RecyclerView.OnScrollListener {

    private RequestManager mGlide;

    public RecyclerViewScrollPauseLoad(RequestManager glide) {
        mGlide = glide;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A step of more than 60 pixels counts as fast; any smaller step resumes requests again.
        if (Math.abs(dy) > 60) {
            mGlide.pauseRequests();
        } else {
            mGlide.resumeRequests();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            mGlide.resumeRequests();
    }
}
