/*
 * Turns single taps on headers drawn by the decoration into header-click callbacks. Touch events
 * reach a GestureDetector through onInterceptTouchEvent. On a tap it asks the decoration which
 * header rect from the last onDrawOver holds the point, then takes that header's cached view and
 * id for the listener. Nothing is fed to the detector while no listener is set, so rows then get
 * every touch.
 */
package com.mirivel.wowo.libaray.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the headers drawn by a StickyRecyclerHeadersDecoration.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Receives the header view, the adapter position of the row it was drawn for, and that row's
     * header id.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecoration;
    private final GestureDetector mTapDetector;
    private OnHeaderClickListener mOnHeaderClickListener;

    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        mRecyclerView = recyclerView;
        mDecoration = decoration;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = mDecoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                // No header under the point: returning false keeps the detector from claiming the
                // event, so the row keeps the tap.
                if (position < 0) {
                    return false;
                }
                if (mOnHeaderClickListener != null) {
                    View header = mDecoration.getHeaderView(mRecyclerView, position);
                    long headerId = mDecoration.getAdapter().getHeaderId(position);
                    mOnHeaderClickListener.onHeaderClick(header, position, headerId);
                    mRecyclerView.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                }
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /**
     * The detector returns true only when onSingleTapUp does, so only the up event of a header tap
     * is intercepted; the row below then gets a cancel instead.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A tap on a header is taken here so the row under it does not get it.
        return mOnHeaderClickListener != null && mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
