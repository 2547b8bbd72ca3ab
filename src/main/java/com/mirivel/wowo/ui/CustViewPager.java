/*
 * Shares touch handling with the parent. On down it blocks the parent from intercepting; on each
 * move it keeps the block only while horizontal travel from the down point exceeds vertical
 * travel; on up or cancel it lifts the block.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustViewPager extends ViewPager {
    private static final String TAG = "CustViewPager";

    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                //Do not release both have the parameters, but must be the parent container will not release the event
                getParent().requestDisallowInterceptTouchEvent(true); 
                break;
            case MotionEvent.ACTION_MOVE:
                // Down at (100,100) then a move to (130,110) gives 30 > 10, so the pager keeps the
                // gesture. A move to (105,140) gives 5 < 40, and the parent may take it.
                boolean hor = Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY);
                getParent().requestDisallowInterceptTouchEvent(hor);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // The superclass receives every event after the parent flag has been set.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Coordinates of the last ACTION_DOWN, which each move is measured against.
     */
    float mDownX, mDownY;
}
