// Stand-in for IndicatorSeekBar (com.warkiz.widget.IndicatorSeekBar): a plain horizontal seek bar
// with whole-number progress between min and max. The range and first progress come from the layout
// attributes isb_min, isb_max and isb_progress (read by name; defaults 0, 100, 0) or from the setters.
// Touch moves the thumb and reports onStartTrackingTouch, onSeeking (fromUser true) and
// onStopTrackingTouch; setProgress reports onSeeking with fromUser false.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMin = 0;
    private float mMax = 100;
    private int mProgress = 0;
    private OnSeekChangeListener mListener;
    private final float mDensity;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        float progress = 0;
        // Only the raw values written on the tag are read, matched by attribute name. A value that
        // comes from a style or theme is never seen, and a resource reference fails to parse and
        // keeps the default. The library reads these attributes through styled attributes, which
        // resolve both.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("isb_min".equals(name)) {
                    mMin = number(attrs.getAttributeValue(i), mMin);
                } else if ("isb_max".equals(name)) {
                    mMax = number(attrs.getAttributeValue(i), mMax);
                } else if ("isb_progress".equals(name)) {
                    progress = number(attrs.getAttributeValue(i), progress);
                }
            }
        }
        mProgress = clamp(progress);
        // Colours and stroke widths are fixed here, whereas the library takes its thumb and track
        // colours and sizes from its own attributes.
        mTrackPaint.setColor(0xFFDDDDDD);
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFFFF8A00);
        mProgressPaint.setStrokeWidth(2 * mDensity);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setColor(0xFFFF8A00);
    }

    private static float number(String value, float fallback) {
        try {
            return value == null ? fallback : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private int clamp(float value) {
        float v = Math.max(mMin, Math.min(mMax, value));
        return Math.round(v);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }

    public void setMin(float min) {
        mMin = min;
        changeProgress(mProgress, false);
        invalidate();
    }

    public void setMax(float max) {
        mMax = max;
        changeProgress(mProgress, false);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        changeProgress(progress, false);
    }

    private void changeProgress(float progress, boolean fromUser) {
        int p = clamp(progress);
        if (p == mProgress) {
            return;
        }
        mProgress = p;
        invalidate();
        if (mListener != null) {
            mListener.onSeeking(new SeekParams(p, fromUser));
        }
    }

    private float thumbRadius() {
        return 8 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = Math.round(2 * thumbRadius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    /**
     * Only the track, the progress part and a round thumb are drawn; the library's indicator
     * bubble and tick marks never appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float range = mMax - mMin;
        float fraction = range <= 0 ? 0 : (mProgress - mMin) / range;
        float x = left + (right - left) * fraction;
        canvas.drawLine(left, cy, right, cy, mTrackPaint);
        canvas.drawLine(left, cy, x, cy, mProgressPaint);
        canvas.drawCircle(x, cy, thumbRadius(), mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                changeProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                changeProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeProgress(progressAt(event.getX()), true);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float progressAt(float x) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return mProgress;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        return mMin + fraction * (mMax - mMin);
    }
}
