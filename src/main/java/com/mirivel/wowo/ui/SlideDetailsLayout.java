/*
 * Stacks two full-size children and moves them together: the second sits one height below the
 * first, the pair is shifted up a full height when open, and the live drag offset is added on top.
 * Touches are taken over only for a clear vertical drag toward the other page once the current
 * page cannot scroll further that way. onTouchEvent then clamps the offset, and release animates
 * it either back to zero or a full height, flipping the status when that animation ends.
 */
package com.mirivel.wowo.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的容器：第一个子 View 是正面，第二个是详情。在正面已滑到底时继续上拉打开详情，在详情已滑到顶时
 * 继续下拉回到正面；松手时拖动超过高度的 1/5 才切换，否则回弹。状态变化通过 OnSlideDetailsListener 通知。
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        /**
         * 显示正面
         */
        CLOSE,
        /**
         * 显示详情
         */
        OPEN
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(Status status);
    }

    /**
     * With a height of 1000px, a release beyond 200px of drag switches pages and anything shorter
     * springs back.
     */
    private static final float SWITCH_RATIO = 0.2f;
    private static final long ANIM_DURATION = 300;

    /**
     * Vertical movement up to this many pixels is not treated as a drag.
     */
    private final int mTouchSlop;
    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;
    private float mDownX, mDownY;
    /**
     * Drag distance added to the resting position: negative pulls the details up while closed,
     * positive pulls the front down while open; it is reset to 0 whenever an animation ends.
     */
    private float mOffset;
    private ValueAnimator mAnimator;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever their mode, and both children are forced to exactly
        // this size so each page fills the layout.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int base = mStatus == Status.OPEN ? -height : 0;
        // Only the first two children are laid out; any further child is never positioned.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            // With height 1000, open and offset 300, the front page's top is at -700 and the
            // details' at 300.
            int top = base + (int) mOffset + i * height;
            child.layout(0, top, r - l, top + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to switch to, so touches go to the children.
        if (getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Movement must pass the slop and be more vertical than horizontal, so taps and
                // sideways swipes still reach the children.
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) return false;
                if (mStatus == Status.CLOSE && dy < 0) {
                    // Closed and pulling up: take over only when the front page cannot scroll
                    // further down.
                    return !canScroll(getChildAt(0), 1);
                }
                if (mStatus == Status.OPEN && dy > 0) {
                    // Open and pulling down: take over only when the details page is already at
                    // its top.
                    return !canScroll(getChildAt(1), -1);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return false;
        int height = getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When the gesture was intercepted at a move, this case is not reached and mDownY
                // still holds the first touch from onInterceptTouchEvent, so dy counts from there.
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // Clamped to the direction leading to the other page and to at most one height:
                // -height..0 while closed, 0..height while open.
                mOffset = mStatus == Status.CLOSE ? Math.max(-height, Math.min(0, dy)) : Math.min(height, Math.max(0, dy));
                // Children are moved by relayout, so onLayout reapplies the offset on every move.
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Measured on the final offset, so with height 1000 an offset of -250 switches and
                // -150 springs back.
                boolean switchStatus = Math.abs(mOffset) > height * SWITCH_RATIO;
                finishSlide(switchStatus);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 把偏移动画到目标位置；需要切换时在动画结束后改变状态并通知。
     */
    private void finishSlide(boolean switchStatus) {
        int height = getHeight();
        float target = 0;
        if (switchStatus) {
            // A full height toward the other page; when the offset is then reset to 0 and the
            // status flipped, the base in onLayout takes over the same position, e.g. closed with
            // offset -1000 becomes open with base -1000.
            target = mStatus == Status.CLOSE ? -height : height;
        }
        // Only one offset animation is kept running at a time.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            requestLayout();
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mOffset = 0;
                if (switchStatus) {
                    mStatus = mStatus == Status.CLOSE ? Status.OPEN : Status.CLOSE;
                    if (mListener != null) mListener.onStatusChanged(mStatus);
                }
                requestLayout();
            }
        });
        mAnimator.start();
    }

    /**
     * view 或其可见的子 View 是否还能向 direction（1 向下，-1 向上）滚动。
     */
    private static boolean canScroll(View view, int direction) {
        // A page counts as scrollable if it or any visible descendant can still scroll that way,
        // so a list nested inside wrapper layouts is found.
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }
}
