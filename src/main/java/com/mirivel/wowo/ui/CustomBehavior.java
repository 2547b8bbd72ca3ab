/*
 * AppBarLayout behavior that uses reflection to give the superclass its own OverScroller in place
 * of the private mScroller field two classes up. It can then stop a running fling when a nested
 * pre-scroll arrives.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {
    private OverScroller mScroller;

    /**
     * This constructor skips the reflection, so mScroller stays null and onNestedPreScroll adds
     * nothing.
     */
    public CustomBehavior() {
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    private void getParentScroller(Context context) {
        // The guard stops repeated calls from replacing a scroller that is already installed.
        if (mScroller != null) return;
        mScroller = new OverScroller(context);
        try {
            // The field is looked up two classes above this one. If the lookup or the set fails,
            // the exception is swallowed: the superclass keeps its own scroller, and mScroller
            // here is a separate instance.
            Class aClass = getClass().getSuperclass().getSuperclass();
            Field mScrollerField = aClass.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            mScrollerField.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // A fling that is still running is stopped first, so the nested scroll starts from
        // wherever the bar stopped.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }

}
