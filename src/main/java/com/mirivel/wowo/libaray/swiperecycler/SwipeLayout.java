package com.mirivel.wowo.libaray.swiperecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A RecyclerView row with a menu on its right: the first child is the content and fills the row,
 * the second child is the menu, laid out beyond the right edge. ItemHelpter moves it by touch
 * (swipe_lib.SwipeLayout, the list row that follows the touches itself, builds on this one).
 */
public class SwipeLayout extends ViewGroup {

    private final Scroller mScroller;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    /**
     * Width of the menu, which is how far the row can be swiped.
     */
    public int getScrollWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    /**
     * Moves the row by dx px to the left (negative: to the right), within closed and fully open.
     */
    protected void dragBy(int dx) {
        mScroller.abortAnimation();
        scrollTo(Math.max(0, Math.min(getScrollWidth(), getScrollX() + dx)), 0);
    }

    protected void smoothOpen() {
        smoothScrollTo(getScrollWidth());
    }

    protected void smoothClose() {
        smoothScrollTo(0);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int menuHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            LayoutParams lp = menu.getLayoutParams();
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int width = r - l;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, top, width, top + content.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.layout(width, top, width + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
        }
    }
}
