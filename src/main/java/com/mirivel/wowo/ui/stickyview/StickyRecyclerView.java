/*
 * A RecyclerView that reports, through a StickyScrollCallBack, how far its first item has scrolled
 * up, so another view can follow it. The constructor registers a scroll listener. On each scroll
 * the listener reads getFirstViewScrollTop, which measures child 0 only while adapter position 0
 * is the first visible item. The listener then clamps the value to the sticky height and passes it
 * on. The layout manager must be a LinearLayoutManager, because getFirstVisiblePosition throws for
 * any other kind.
 */
package com.mirivel.wowo.ui.stickyview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

public class StickyRecyclerView extends RecyclerView implements IStickyView {

    private String TAG = StickyRecyclerView.class.getSimpleName();
    private StickyScrollCallBack mScrollCallBack;
    /**
     * Bounds the reported offset. It is 0 until setStickyHeight runs, so until then every report
     * is clamped to 0.
     */
    private int mStickyHeight;


    public StickyRecyclerView(Context context) {
        this(context, null);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers have already run when this body runs, so mOnScrollListener is set
        // here.
        addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setStickyHeight(int height) {
        mStickyHeight = height;
    }

    /**
     * 第一个可见Item顶部距离父容器顶部逻辑
     *
     * @return 若第一个可见view为第一个Item则返回view顶部滚出父容器顶部的距离；若不是则返回Integer.MAX_VALUE，就是说看作第一个Item已经滚出父容器顶端
     */
    @Override
    public int getFirstViewScrollTop() {
        int scrollTop = Integer.MAX_VALUE;
        if (getFirstVisiblePosition() == 0) {
            View firstVisibleView = getChildAt(0);
            if (firstVisibleView != null) {
                // A top of -30 means 30 pixels of item 0 are above the parent, so the method
                // returns 30.
                scrollTop = -firstVisibleView.getTop();
            }
        }
        return scrollTop;
    }

    /**
     * 滑动回调
     */
    private final OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mScrollCallBack != null) {
                // The value is negated back to a view offset; a return of 30 becomes -30. When
                // item 0 is off screen, -Integer.MAX_VALUE is far below -mStickyHeight, so for a
                // non-negative height the clamp below reports -mStickyHeight.
                int scrollTop = -getFirstViewScrollTop();
                if (scrollTop != Integer.MAX_VALUE) {
                    // With a sticky height of 100 and a first item top of -150, scrollTop is -150,
                    // so -100 is reported.
                    if (scrollTop < -mStickyHeight) {
                        scrollTop = -mStickyHeight;
                    }
                    mScrollCallBack.onScrollChanged(scrollTop);
                } else {
                    getFirstVisiblePosition();
                }
            }
        }
    };

    /**
     * 设置滚动回调
     *
     * @param callBack 回调接口
     */
    @Override
    public void setScrollCallBack(StickyScrollCallBack callBack) {
        mScrollCallBack = callBack;
    }


    /**
     * 如果布局管理器是线性管理器，返回recyclerview中第一个可见Item的位置
     * <p>
     * 这里注意，如果StickyRecyclerView绑定的LayoutManager不是LinearLayoutManager，抛出IllegalArgumentException异常
     */
    public int getFirstVisiblePosition() {
        int firstVisibleChildPosition = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // If the list shows no items this gives RecyclerView.NO_POSITION (-1), and
            // getFirstViewScrollTop then returns Integer.MAX_VALUE.
            firstVisibleChildPosition = linearLayoutManager.findFirstVisibleItemPosition();
        } else {
            throw new IllegalArgumentException("StickyRecyclerView bind LayoutManager must be LinearLayoutManager!");
        }
        return firstVisibleChildPosition;
    }


    /**
     * 以下覆写的方法可以不写，直接调用super方法，这里为了方便看执行流程
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        return isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatch = super.dispatchTouchEvent(ev);
        return isDispatch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isTouchEvent = super.onTouchEvent(ev);
        return isTouchEvent;
    }
}
