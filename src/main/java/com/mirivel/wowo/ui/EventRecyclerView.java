/*
 * A RecyclerView that gives each touch event it dispatches to the listener set through
 * setOnTouchListener, before normal dispatch. The listener therefore also sees events that
 * children consume.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EventRecyclerView extends RecyclerView {

    private OnTouchListener mOnTouchListener;

    public EventRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes events; dispatch always continues normally
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The listener is not passed to super, so View's own touch hook never calls it a second time.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.mOnTouchListener = l;
    }
}
