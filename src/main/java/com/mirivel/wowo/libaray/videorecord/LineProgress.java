/*
 * Draws a bar filled from the left edge by progress over max, capped at the full width; every
 * setter stores its value and invalidates so the bar redraws.
 */
package com.mirivel.wowo.libaray.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.util.DisplayUtil;

/**
 * 横向进度条：从左侧按 progress / max 的比例画一条色块，默认 max 为 100。
 */
public class LineProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;

    public LineProgress(Context context) {
        this(context, null);
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xfff6e24b);
    }

    public void setColorProgress(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgress(int progress, int max) {
        mMax = max;
        mProgress = progress;
        invalidate();
    }

    /**
     * 高度为 wrap_content 时取 2dp。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 2dp default height is used under wrap_content and capped by the parent; an exact
        // height wins. The width takes the size the parent offers.
        int defaultHeight = DisplayUtil.dip2px(getContext(), 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for zero or negative progress, and a max of zero or less is skipped
        // before it could divide.
        if (mMax <= 0 || mProgress <= 0) return;
        // Example: progress 75 of max 150 gives 0.5, half the width; progress 200 of 150 is capped
        // at 1.
        float ratio = Math.min(1f, mProgress * 1f / mMax);
        canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), mPaint);
    }
}
