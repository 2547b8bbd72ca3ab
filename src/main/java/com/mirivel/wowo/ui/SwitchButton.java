/*
 * Keeps the checked state in CompoundButton and draws from a separate thumb position running from
 * 0 to 1. setChecked moves that position to the new end, animating over 200ms when the effect is
 * on and the view is attached, or setting it at once otherwise; onDraw derives both the track
 * colour and the thumb's x from it. The listener is also kept here so reverseChecked can remove
 * and restore it around a silent flip.
 */
package com.mirivel.wowo.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it. With the effect
 * enabled the thumb slides, otherwise it jumps.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Checked-change callback that receives the SwitchButton itself.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        /**
         * Implementers write only this overload; the default method below forwards the
         * CompoundButton callback to it.
         */
        void onCheckedChanged(SwitchButton view, boolean isChecked);

        @Override
        default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onCheckedChanged((SwitchButton) buttonView, isChecked);
        }
    }

    private static final int COLOR_ON = 0xFFF7DE24;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    /**
     * Copy of the listener given to the super class, needed because reverseChecked must put it
     * back after clearing it.
     */
    private CompoundButton.OnCheckedChangeListener mListener;
    private boolean mEnableEffect = true;
    /** Thumb position: 0 off, 1 on. */
    private float mProgress;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so a tap reaches CompoundButton's click handling, which toggles the checked
        // state.
        setClickable(true);
        // Starts at the end matching the initial state, with no animation.
        mProgress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Turns the sliding animation on or off.
     */
    public void setEnableEffect(boolean enable) {
        mEnableEffect = enable;
    }

    /**
     * Flips the state without telling the listener, to undo a change that was not applied.
     */
    public void reverseChecked() {
        super.setOnCheckedChangeListener(null);
        setChecked(!isChecked());
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked, since afterwards isChecked already returns the new
        // value; setting the same state moves nothing.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            moveThumb(checked ? 1f : 0f);
        }
    }

    private void moveThumb(float target) {
        // Cancelling leaves mProgress where the old animation stopped and the new one starts from
        // there, so a quick second tap reverses from mid-way.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A detached view gets no animation frames, so the thumb is placed at its end at once.
        if (!mEnableEffect || !isAttachedToWindow()) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 51x31dp plus padding; resolveSize lets an exact size from the parent
        // win.
        int width = resolveSize(dp2px(51) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp2px(31) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when padding leaves no room.
        if (right - left <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        mRect.set(left, top, right, bottom);
        mPaint.setStyle(Paint.Style.FILL);
        // The track colour follows the thumb from grey to yellow; at 0.5 each channel is halfway
        // between.
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Gap between thumb and track edge is 6% of the height but at least 1px; at height 50px,
        // inset 3 gives track radius 25 and thumb radius 22.
        float inset = Math.max(1f, height * 0.06f);
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = right - radius;
        mPaint.setColor(COLOR_THUMB);
        // The thumb centre runs from one radius inside the left edge to one inside the right, so
        // at 0 and 1 it sits in the rounded ends.
        canvas.drawCircle(startX + (endX - startX) * mProgress, top + radius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is interpolated on its own and truncated; e.g. 0xE5 to 0xF7 at 0.5 gives
        // 229 + 18 * 0.5 = 238.
        int a = (int) (((from >>> 24) & 0xff) + ((((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * fraction));
        int r = (int) (((from >> 16) & 0xff) + ((((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction));
        int g = (int) (((from >> 8) & 0xff) + ((((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction));
        int b = (int) ((from & 0xff) + (((to & 0xff) - (from & 0xff)) * fraction));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}
