/*
 * Shows an animated indicator of four rounded vertical bars whose heights follow mValues, as
 * fractions of the view's shorter side. The constructor builds one endlessly reversing
 * ValueAnimator per bar and plays them together in mAnimatorSet. Each animator update writes its
 * bar's value and redraws the view. start, pause and isAnim control the set. Detaching cancels it
 * and records whether it was animating, and reattaching restarts it in that case.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PlayStateView extends View {
    private static final String TAG = "PlayStateView";
    private float[] mValues;
    private float mLinePadding, mLineWidth, mLineRealWidth;
    private int mSize;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimatorSet mAnimatorSet;
    private boolean mRestartOnAttach;

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xdfffffff);
        mPaint.setStyle(Paint.Style.FILL);

        // Starting heights used before any animation update: half, full, half, full.
        mValues = new float[]{
                0.5f,
                1,
                0.5f,
                1,
        };

        List<Animator> animators = new ArrayList<>();
        animators.add(initAnim(0, 0.18f, new float[]{0.3f, 0.92f, 0.2f, 0.88f}));
        animators.add(initAnim(1, 0.2f, new float[]{0.96f, 0.5f, 0.2f, 0.5f}));
        animators.add(initAnim(2, 0.25f, new float[]{0.4f, 0.92f, 0.5f, 0.7f}));
        animators.add(initAnim(3, 0.15f, new float[]{0.6f, 0.3f, 0.99f, 0.25f}));

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    /**
     * The interpolator output is sin(2π·a·t) over 2000ms. For bar 0 (a = 0.18) it peaks near 0.90
     * at the end of a pass, short of the last keyframe; with a = 0.25 it would reach exactly 1.
     * REVERSE repeat plays each pass back down.
     */
    private ValueAnimator initAnim(final int index, float a, float[] values) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setDuration(2000);
        CycleInterpolator interpolator = new CycleInterpolator(a);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(animation -> {
            // mAnimValue is static, so every instance writes the same field; the value is copied
            // into this bar's slot at once.
            mAnimValue = (float) animation.getAnimatedValue();
            mValues[index] = mAnimValue;
            // isAttachedToWindow exists only from API 19, so older versions always invalidate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(isAttachedToWindow()){
                    invalidate();
                }
            } else {
                invalidate();
            }
        });
        return valueAnimator;
    }

    private static float mAnimValue;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example with mSize 40: slots are 10 wide, padding is 2.5 and bars are 5 wide. Bar 1
        // spans x 12.5 to 17.5, and value 0.5 gives height 20, centred from y 10 to 30.
        for (int i = 0; i < mValues.length; i++) {
            //左边
            float l = i * mLineWidth + mLinePadding;
            float r = l + mLineRealWidth;

            float value = mValues[i];

            float value1 = value * mSize;
            float t = (mSize - value1) / 2;
            float b = t + value1;


            // The float drawRoundRect overload exists only from API 21; below that nothing is
            // drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(l, t, r, b,
                        mLineRealWidth / 2, mLineRealWidth / 2, mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this runs mSize is 0, so the bars have no size.
        mSize = Math.min(getWidth(), getHeight());
        mLineWidth = mSize / 4f;
        mLinePadding = mLineWidth * 0.25f;

        mLineRealWidth = mLineWidth - mLinePadding * 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRestartOnAttach) {
            mRestartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Whether it was animating must be read before cancel stops the set; a paused set counts
        // as not animating, so it is not restarted.
        mRestartOnAttach = isAnim();
        mAnimatorSet.cancel();
        super.onDetachedFromWindow();
    }

    public void start() {
        // Only starts when isAnim is false, which includes the paused state on API 19 and above.
        if (!isAnim()) {
            mAnimatorSet.start();
        }
    }

    public void pause() {
        // Before API 19 there is no pause, so the set is cancelled and a later start begins again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimatorSet.pause();
        } else {
            mAnimatorSet.cancel();
        }
    }

    public boolean isAnim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A set that is running but paused is treated as not animating.
            return mAnimatorSet != null && mAnimatorSet.isRunning() && !mAnimatorSet.isPaused();
        } else {
            return mAnimatorSet != null && mAnimatorSet.isRunning();
        }
    }
}
