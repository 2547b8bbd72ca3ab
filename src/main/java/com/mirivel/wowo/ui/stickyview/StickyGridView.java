/*
 * GridView that reports its scroll position to a StickyScrollCallBack so a sticky header can
 * follow it, and reports stopping at the bottom through OnScrollEnd. Its own OnScrollListener is
 * installed in the constructor. While the first item is first visible, it sends the first child's
 * top clamped to -mStickyHeight; for first positions 1 to 5 it sends -mStickyHeight.
 * getFirstViewScrollTop gives the same measure as a positive distance.
 */
package com.mirivel.wowo.ui.stickyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

public class StickyGridView extends GridView implements IStickyView {
    private String TAG = "StickyGridView";

    private int mStickyHeight;
    private StickyScrollCallBack scrollCallBack;
    private OnScrollEnd mOnScrollEnd;


    public StickyGridView(Context context) {
        this(context, null);
    }

    //上次记录的最后可见条目位置
    private int getLastVisiblePosition = 0;
    //上次记录的最后一个子条目在屏幕上的Y坐标
    private int lastVisiblePositionY = 0;

    public StickyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call on this view would replace this listener and stop both
        // the sticky and end-of-scroll reports.
        setOnScrollListener(mOnScrollListener);
    }

    public void setOnScrollEnd(OnScrollEnd mOnScrollEnd) {
        this.mOnScrollEnd = mOnScrollEnd;
    }

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing is reported until a callback has been set.
            if (scrollCallBack == null) {
                return;
            }


            if (firstVisibleItem == 0) {
                View c = getChildAt(0);
                if (c != null) {
                    int top = c.getTop();
                    // Example: with mStickyHeight 200 and a first child top of -350, -200 is sent,
                    // so the header stops moving once fully collapsed.
                    if (top < -mStickyHeight) {
                        top = -mStickyHeight;
                    }
                    scrollCallBack.onScrollChanged(top);
                }
            } else if (firstVisibleItem < 6) {
                scrollCallBack.onScrollChanged(-mStickyHeight);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Checks only when scrolling has stopped and the last item is visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {

                    // When a listener is set it fires right away and the position bookkeeping
                    // below is skipped.
                    if (mOnScrollEnd != null) {
                        mOnScrollEnd.scrollEnd();
                        return;
                    }

                    View lastChild = view.getChildAt(view.getChildCount() - 1);
                    int[] xy = new int[2];
                    lastChild.getLocationOnScreen(xy);
                    int y = xy[1];
                    LogUtils.v(TAG, "x" + xy[0] + "y" + xy[1]);

                    if (view.getLastVisiblePosition() != getLastVisiblePosition
                            && lastVisiblePositionY != y) { //最后可见条目的位置和坐标都与上次记录的不同，记录下来
                        getLastVisiblePosition = view.getLastVisiblePosition();
                        lastVisiblePositionY = y;

                        if (mOnScrollEnd != null) {
                            mOnScrollEnd.scrollEnd();
                        }
                        return;
                    } else if (view.getLastVisiblePosition() == getLastVisiblePosition
                            && lastVisiblePositionY == y) {
                        //与上次记录的相同，说明已经到底了
                        if (mOnScrollEnd != null) {
                            mOnScrollEnd.scrollEnd();
                            return;
                        }
                    }
                }

                // Any idle stop that does not return above clears the record, including stops away
                // from the end.
                getLastVisiblePosition = 0;
                lastVisiblePositionY = 0;
            }
        }
    };

    @Override
    public void setStickyHeight(int stickyHeight) {
        mStickyHeight = stickyHeight;
    }

    @Override
    public int getFirstViewScrollTop() {
        // Example: a first child top of -80 returns 80; Integer.MAX_VALUE is returned when item 0
        // is not the first visible or has no child view.
        int firstVisiblePosition = getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            View c = getChildAt(0);
            if (c != null) {
                int top = c.getTop();

                return -top;
            }

        }

        return Integer.MAX_VALUE;
    }

    @Override
    public void setScrollCallBack(StickyScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }


    /**
     * Called when scrolling stops with the last item visible.
     */
    public interface OnScrollEnd {
        void scrollEnd();
    }
}
