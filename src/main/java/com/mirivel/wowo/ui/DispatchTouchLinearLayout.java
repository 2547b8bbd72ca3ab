/*
 * Wraps a LinearLayout so that a flag can switch off touch delivery to it and its children.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DispatchTouchLinearLayout extends LinearLayout {


    private boolean mNotCanTouch = false;
    private String TAG="DispatchTouchLinearLayout";

    public DispatchTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the stored flag unchanged; true means touches are blocked.
     */
    public boolean isCanTouch() {
        return mNotCanTouch;
    }

    public void setCanTouch(boolean canTouch) {
        mNotCanTouch = canTouch;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the flag is set, every event is reported as consumed but is never passed to the
        // children or to this layout's own handlers.
        if(mNotCanTouch){
            return mNotCanTouch;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
