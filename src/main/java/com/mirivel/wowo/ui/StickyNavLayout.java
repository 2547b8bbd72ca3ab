package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.mirivel.wowo.R;

/**
 * Vertical layout of a header (first child), a navigation bar (second child) and a ViewPager
 * (id_stickynavlayout_viewpager). Dragging up first scrolls the header away until the navigation
 * bar sticks at the top; after that the page's inner list (id_stickynavlayout_innerscrollview)
 * scrolls. Dragging down with the inner list at its top brings the header back.
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * Told whenever the navigation bar starts or stops sticking at the top, and how far the header
     * has scrolled away (0 shown, 1 gone).
     */
    public interface onStickStateChangeListener {
        void isStick(boolean isStick);

        void scrollPercent(float percent);
    }

    private View mTop;
    private View mNav;
    private ViewPager mViewPager;

    private int mTopViewHeight;
    private boolean isTopHidden = false;

    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMaximumVelocity, mMinimumVelocity;

    private float mLastY;
    private boolean mDragging;
    private boolean isInControl = false;

    private onStickStateChangeListener mOnStickStateChangeListener;
    private boolean mLastStick = false;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
        mOnStickStateChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View pager = findViewById(R.id.id_stickynavlayout_viewpager);
        if (pager instanceof ViewPager) {
            mViewPager = (ViewPager) pager;
        }
        if (getChildCount() > 0) {
            mTop = getChildAt(0);
        }
        if (getChildCount() > 1) {
            mNav = getChildAt(1);
        }
    }

    /**
     * Measures the header again, e.g. after its text was expanded or collapsed.
     */
    public void updateTopViews() {
        if (mTop == null) {
            return;
        }
        mTop.post(() -> {
            mTopViewHeight = mTop.getMeasuredHeight();
            // The header may have shrunk below the current offset.
            if (getScrollY() > mTopViewHeight) {
                scrollTo(0, mTopViewHeight);
            }
            requestLayout();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewPager != null) {
            // The pager fills what is left under the navigation bar once the header is gone.
            int navHeight = mNav != null && mNav != mViewPager ? mNav.getMeasuredHeight() : 0;
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            params.height = getMeasuredHeight() - navHeight;
            mViewPager.measure(MeasureSpec.makeMeasureSpec(mViewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), (mTop != null ? mTop.getMeasuredHeight() : 0) + navHeight + params.height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTopViewHeight = mTop != null ? mTop.getMeasuredHeight() : 0;
    }

    /**
     * The inner list of the page on screen, or null when the page has none.
     */
    private View getInnerScrollView() {
        if (mViewPager == null) {
            return null;
        }
        // Pages are laid out side by side; the one whose left edge is at the pager's scroll
        // offset is on screen.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            if (page.getLeft() == mViewPager.getScrollX()) {
                return page.findViewById(R.id.id_stickynavlayout_innerscrollview);
            }
        }
        return null;
    }

    private boolean innerAtTop() {
        View inner = getInnerScrollView();
        return inner == null || !ViewCompat.canScrollVertically(inner, -1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                // Stuck, inner list at its top and pulling down: hand the gesture back to this
                // layout so the header can come back without lifting the finger.
                if (isTopHidden && dy > 0 && innerAtTop() && !isInControl) {
                    isInControl = true;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent ev2 = MotionEvent.obtain(ev);
                    super.dispatchTouchEvent(ev);
                    ev2.setAction(MotionEvent.ACTION_DOWN);
                    boolean handled = dispatchTouchEvent(ev2);
                    ev2.recycle();
                    return handled;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isInControl = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    // Header still visible: every vertical drag moves the layout. Stuck: only a
                    // downward drag with the inner list at its top does.
                    if (!isTopHidden || (dy > 0 && innerAtTop())) {
                        mDragging = true;
                        mLastY = y;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragging = false;
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollBy(0, (int) -dy);
                    // Fully stuck while still pulling up: pass the rest of the gesture to the
                    // inner list.
                    if (getScrollY() == mTopViewHeight && dy < 0) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        isInControl = false;
                    }
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void fling(int velocityY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The offset stays between 0 (header shown) and the header height (navigation stuck).
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (mOnStickStateChangeListener != null && mTopViewHeight > 0) {
                mOnStickStateChangeListener.scrollPercent(y * 1f / mTopViewHeight);
            }
        }
        isTopHidden = mTopViewHeight > 0 && getScrollY() == mTopViewHeight;
        if (isTopHidden != mLastStick) {
            mLastStick = isTopHidden;
            if (mOnStickStateChangeListener != null) {
                mOnStickStateChangeListener.isStick(isTopHidden);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
