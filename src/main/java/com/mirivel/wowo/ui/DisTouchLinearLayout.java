/*
 * Makes a ScrollView claim vertical drags for itself. It lets the down event reach its children,
 * then intercepts once a move passes the touch slop vertically, and asks its parent not to
 * intercept the rest of the gesture. The down position is stored in one call and read in later
 * ones, so the move check depends on the down having passed through here. It also sums its
 * content's child heights and leaves touches unhandled at one scroll offset.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

public class DisTouchLinearLayout extends ScrollView {
    private static final String TAG = "DisTouchLinearLayout";
    private MotionEvent downEvent;
    private float StartX;
    private float StartY;
    private float actionDownX;
    private float actionDownY;
    private int flag = 0;
    private boolean interceptEd;
    private float dispatchDownX;
    private float dispatchDownY;
    /**
     * Field initializers run after the super constructor, so the context is already set here.
     */
    private float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


    public DisTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The first child must be a LinearLayout or the cast throws; the result adds index 1 of each
     * of that layout's children's ViewUtils.measureView results.
     */
    public int getMeasureHeight() {
        LinearLayout childAt = ((LinearLayout) getChildAt(0));
        int height = 0;
        for (int i = 0; i < childAt.getChildCount(); i++) {
            height += ViewUtils.measureView(childAt.getChildAt(i))[1];
            LogUtils.v(TAG, i + ":" + childAt.getChildAt(i) + ":" + ViewUtils.measureView(childAt.getChildAt(i))[1]);
        }
        LogUtils.v(TAG, "this:" + ViewUtils.measureView(this)[1]);
        return height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the down event is recorded and also passed to the ScrollView
                interceptEd = true;
                actionDownY = (int) ev.getRawY();
                actionDownX = (int) ev.getRawX();
                // Passing the down to the ScrollView lets it record its own start point, while
                // returning false keeps the children receiving the gesture.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_MOVE:
                final int x = (int) ev.getRawX();
                final int y = (int) ev.getRawY();
                final int yDis = y - (int) actionDownY;
                final int xDis = x - (int) actionDownX;
                // Only vertical distance counts; a horizontal drag of any length falls through to
                // the ScrollView's own intercept logic.
                if (Math.abs(yDis) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        LogUtils.v(TAG, "onInterceptTouchEvent" + TinderCardView.formatMotionEventAction(ev) + " state:" + intercepted);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        LogUtils.v(TAG, "onTouchEvent" + TinderCardView.formatMotionEventAction(event));
        // At a scroll offset of exactly 299 pixels the event is returned unhandled instead of
        // scrolling.
        if (299 == getScrollY()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        LogUtils.v(TAG, "requestDisallowInterceptTouchEvent:" + b);
        super.requestDisallowInterceptTouchEvent(b);
    }
}
