/*
 * Scroll listener that asks subclasses to load more: each scroll state change reads the last
 * visible position from the given LinearLayoutManager and passes it to attemptLoadMore.
 */
package com.mirivel.wowo.android.callback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewScrollCheckLoadMore extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public RecyclerViewScrollCheckLoadMore(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Final, so subclasses hook scrolling through onRecyclerViewScrolled, which does nothing by
     * default.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onRecyclerViewScrolled(recyclerView, dx, dy);
    }

    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onRecyclerViewScrollStateChanged(recyclerView, newState);
    }

    /**
     * Runs on every state change, not only on idle, so attemptLoadMore itself must decide whether
     * the position is near the end.
     */
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        attemptLoadMore(lastVisibleItemPosition);
    }

    public abstract void attemptLoadMore(int lastVisibleItemPosition);

}
