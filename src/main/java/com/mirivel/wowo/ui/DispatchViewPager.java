/*
 * Wraps a ViewPager so swipe paging can be turned off: with the flag cleared it neither intercepts
 * nor handles touches, so events stay with its children or go back to its parent.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DispatchViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager acts as a plain ViewPager until the flag is cleared.
     */
    private boolean mDispatchMoveXEvent=true;
    private static final String TAG = "DispatchViewPager";

    public DispatchViewPager(Context context) {
        super(context);
    }

    public DispatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDispatchMoveXEvent() {
        return mDispatchMoveXEvent;
    }

    public void setDispatchMoveXEvent(boolean dispatchMoveXEvent) {
        mDispatchMoveXEvent = dispatchMoveXEvent;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mDispatchMoveXEvent) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mDispatchMoveXEvent) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
