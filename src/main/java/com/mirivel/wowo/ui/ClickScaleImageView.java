/*
 * Animates the image's scale on touch. A press shrinks it toward the min scale; a release or
 * cancel runs a sequence chosen by mMode that ends at scale 1. The listener keeps isAnim true
 * while a release animation runs, and a release during that time starts no new one. performClick
 * posts the real click 20 ms later and reports it as handled at once.
 */
package com.mirivel.wowo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.AnimationsUtil;

/**
 * 点击放大缩小的效果
 */

public class ClickScaleImageView extends AppCompatImageView {
    /**
     * Values for the csiv_mode attribute. MODE_1 goes straight to 1, MODE_2_1 goes to max and then
     * 1, and MODE_2_0_1 goes to max, mid and then 1.
     */
    public final static int MODE_1 = 1;
    public final static int MODE_2_0_1 = 2;
    public final static int MODE_2_1 = 3;
    private long mDuration;
    private float mMaxValue;// 大
    private float mMidValue;// 小
    private float mMinValue;// 更小
    private boolean isAnim;
    private int mMode = MODE_2_0_1;

    public ClickScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.ClickScaleImageView);
        // Defaults are 200 ms, 1.2 (max), 0.95 (mid) and 0.8 (min).
        mDuration = a.getInt(R.styleable.ClickScaleImageView_csiv_duration, 200);
        // Scales are multipliers of the normal size, so 1 is the resting size.
        mMaxValue = a.getFloat(R.styleable.ClickScaleImageView_csiv_maxScale, 1.2f);
        mMidValue = a.getFloat(R.styleable.ClickScaleImageView_csiv_midScale, 0.95f);
        mMinValue = a.getFloat(R.styleable.ClickScaleImageView_csiv_minScale, 0.8f);
        mMode = a.getInt(R.styleable.ClickScaleImageView_csiv_mode, MODE_2_0_1);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The animation starts from the current scale, so a press during a release
                // animation shrinks from wherever the view is.
                AnimationsUtil.scale(this, mDuration, null, getScaleX(), mMinValue);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While isAnim is true the release animation is skipped. The break sits inside
                // this block, so control leaves the switch either way.
                if (!isAnim) {
                    float[] floats;
                    switch (mMode) {
                        // An unrecognised mode value uses the default sequence.
                        default:
                        case MODE_2_0_1:
                            // With the defaults, a release from 0.8 animates through 0.8, 1.2,
                            // 0.95 and 1.
                            floats = new float[]{getScaleX(), mMaxValue, mMidValue, 1};
                            break;
                        case MODE_2_1:
                            floats = new float[]{getScaleX(), mMaxValue, 1};
                            break;
                        case MODE_1:
                            floats = new float[]{getScaleX(), 1};
                            break;
                    }
                    // Only release animations carry the listener, so the press animation never
                    // sets isAnim.
                    AnimationsUtil.scale(this, mDuration, mAnimatorListenerAdapter, floats);
                    break;
                }
        }
        // The superclass still handles every event, so normal click detection runs.
        return super.onTouchEvent(event);
    }

    AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            isAnim = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            isAnim = true;
        }
    };

    @Override
    public boolean performClick() {
        // getHandler is non-null only while the view is attached, so the delayed click assumes an
        // attached view.
        getHandler().postDelayed(() -> {
            ClickScaleImageView.super.performClick();
        }, 20);
        return true;
    }

}
