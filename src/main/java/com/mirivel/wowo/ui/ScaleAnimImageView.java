/*
 * Image view that scales itself as touch feedback: a press grows it toward 1.05, and a release
 * plays a bounce through 1.05, 0.98 and 1.0 when a click fired, or otherwise eases back to 1.0.
 * The performClick override sets a flag that the release handler reads and clears, and a cancel
 * resets both scale and flag.
 */
package com.mirivel.wowo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.LogUtils;

public class ScaleAnimImageView extends ImageView {
    private Handler mHandler = new Handler();
    long downMills;
    /**
     * Set by performClick(), then read and cleared by the posted release handler; a cancel also
     * clears it.
     */
    boolean performClick = false;

    AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
        }
    };

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super first keeps the platform's pressed state and click handling, and its
        // result is returned unchanged.
        boolean handlerd = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downMills = System.currentTimeMillis();
                AnimationsUtil.scale(this, 400, mAnimatorListenerAdapter, getScaleX(), 1.05f);
                break;
            case MotionEvent.ACTION_UP:
                // The default handling posts performClick() to run after this event, so the flag is
                // read in a post queued behind it on the same main looper.
                mHandler.post(() -> {
                    LogUtils.v("ScaleAnimImageView", "performClick:" + performClick);
                    if (performClick) {
                        AnimationsUtil.scale(this, 500, null,
                                getScaleX(), 1.05f, 0.98f, 1.0f);
                    } else {
                        // Within this branch the flag is false, so the start value is always the
                        // current scaleX.
                        AnimationsUtil.scale(this, 400, null, performClick? 1.05f : getScaleX(), 1.0f);
                    }
                    performClick = false;
                });
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel carries no click, so the view goes straight back to normal size without
                // posting.
                AnimationsUtil.scale(this, 400, null, getScaleX(), 1.0f);
                performClick = false;
                break;
            default:
                break;
        }
        return handlerd;
    }

    private void doScaleAnim(long duration, float x, float y) {
        AnimationsUtil.scale(this, duration, null, 1.0f, x, y, 1.0f);
    }

    @Override
    public boolean performClick() {
        performClick = true;
        return super.performClick();
    }
}
