/*
 * Draws a rounded text button that, in load mode, fills a bar from its left edge in proportion to
 * progress over max, with the text drawn on top. start() enters load mode, shows the loading text
 * and a fixed background color, then after 400 ms runs a one-second animation from 0 to 100 that
 * feeds setProgress. completed() jumps to 100 and leaves load mode 100 ms later through
 * cancelLoadMode(). The optional callback hears the start at once, with a null animator, and later
 * hears the animation's end.
 */
package com.mirivel.wowo.android.timechine.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.radius.RadiusTextView;

/**
 * 太空站Button
 */
public class JoinSpaceStationButton extends RadiusTextView {

    private static final String TAG = "JoinSpaceStationButton";

    /**
     * Default fill color, used only when the styled attribute is absent.
     */
    private int mColorProgress = 0xFFFFE102;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int progress = 0;
    private int max = 100;

    /**
     * Only while this is true does onDraw paint the progress bar.
     */
    private boolean mLoadMode = false;

    public JoinSpaceStationButton(Context context) {
        this(context, null);
    }

    public JoinSpaceStationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RelativeProgress);

        // Reads RelativeProgress's progress color as the fill color and keeps the default
        // yellow when it is unset.
        mColorProgress = a.getColor(R.styleable.RelativeProgress_rp_progressColor, mColorProgress);

        a.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColorProgress);
        mPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Holds the animator from the latest start(); cancelLoadMode only checks and cancels this one.
     */
    ValueAnimator valueAnimator;
    private AnimatorListenerAdapter mAnimCompletedCallback;

    public void setAnimCompletedCallback(AnimatorListenerAdapter animCompletedCallback) {
        mAnimCompletedCallback = animCompletedCallback;
    }

    public void start() {
        // Blocks repeat taps while loading; cancelLoadMode makes the button clickable again.
        setClickable(false);
        mLoadMode = true;
        setText(getContext().getString(R.string.space_join_loading));
        getDelegate().setBackgroundColor(0xFFFCEB73);
        // A new animator is built on every start() and listeners are attached before it runs.
        valueAnimator = ObjectAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(0);

        valueAnimator.addUpdateListener(animation -> {
            // The animated value is a boxed Float; it is unboxed and truncated, so 37.8 becomes
            // progress 37.
            setProgress((int) (float) animation.getAnimatedValue());
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimCompletedCallback != null) {
                    mAnimCompletedCallback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Replaces the loading text when the animation begins, so the loading text shows
                // only during the 400 ms wait.
                setText(getContext().getResources().getString(R.string.space_join_space_station));
            }
        });
        // Receivers must accept a null animator, because this call is made directly and not by an
        // animator.
        if (mAnimCompletedCallback != null) {
            mAnimCompletedCallback.onAnimationStart(null);
        }
        // The animation starts 400 ms after start() returns, through the view's message queue.
        postDelayed(() -> {
            valueAnimator.start();
        }, 400);
    }

    public void cancelLoadMode() {
        mLoadMode = false;
        invalidate();
        setClickable(true);
        // Cancelling a running animator also fires onAnimationEnd, so the callback's end method
        // runs on cancel as well as on normal completion.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    public void completed() {
        setProgress(100);
        // The 100 ms delay leaves the full bar visible for one short moment before load mode ends.
        postDelayed(this::cancelLoadMode, 100);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Cached here because onDraw uses these sizes on every frame.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLoadMode) {
            // Float math avoids integer division; for example, width 300, progress 40 and max 100
            // give a right edge of 300 × 0.4 = 120.
            RectF valueRectF = new RectF(0,
                    0,
                    mWidth * ((0f + progress) / (max + 0f)),
                    mHeight);
            canvas.drawRect(valueRectF, mPaint);
        }
        // The fill is painted before super.onDraw so the background, text and border draw over it.
        super.onDraw(canvas);
    }

    private int getRadius() {
        return getHeight() / 2;
    }

    /**
     * Set current progress and max progress
     */
    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    /**
     * Set current progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Get current progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set max progress
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

}
