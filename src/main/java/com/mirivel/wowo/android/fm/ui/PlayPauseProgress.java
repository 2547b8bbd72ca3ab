/*
 * Draws a circular progress ring from three filled arcs: a full base disc, a pie wedge whose sweep
 * is progress/max of 360 degrees starting at the top, and an inner disc inset by the stroke width,
 * which leaves only a ring showing. onSizeChanged computes both rectangles from the view size and
 * padding, and onDraw only reads them. setProgress redraws at once, but setMax does not. The whole
 * view dims while pressed or focused.
 */
package com.mirivel.wowo.android.fm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PlayPauseProgress extends View {

    /**
     * Denominator of the sweep. It starts at 10, so the ratio can be computed before setMax is
     * called.
     */
    private long max = 10;
    private long progress;
    private int strokeWidth = 10;

    private Paint mPaint;

    public PlayPauseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only onSizeChanged reads this, so a new width shows after the next size change, not right
     * away.
     */
    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public long getMax() {
        return max;
    }

    /**
     * This does not invalidate, so the new ratio appears on the next redraw, such as after the
     * next setProgress.
     */
    public void setMax(long max) {
        this.max = max;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private RectF oval;
    private RectF inOval;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float paddingWidth = (getPaddingLeft() + getPaddingRight());
        float paddingHeight = (getPaddingBottom() + getPaddingTop());
        float width = w - paddingWidth;
        float height = h - paddingHeight;
        oval = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // The inner oval is inset by strokeWidth on every side. With w=100, no padding and a
        // stroke of 10, it spans 10..90, which leaves a 10px ring.
        inOval = new RectF(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, getPaddingLeft() + width - strokeWidth, getPaddingTop() + height - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(0xffcccccc);
        canvas.drawArc(oval, 0, 360, true, mPaint);
        canvas.save();
        // Rotating by -90 degrees about the centre moves drawArc's zero angle from 3 o'clock to 12
        // o'clock, so the wedge grows clockwise from the top. restore undoes this before the inner
        // disc is drawn.
        canvas.rotate(-90, getWidth()/2, getHeight()/2);
        mPaint.setColor(0xff2c2a25);
        // The sweep is computed in float. Progress 5 of max 10 gives 180 degrees.
        canvas.drawArc(oval, 0, (float)getProgress()/getMax()*360, true, mPaint);
        canvas.restore();
        mPaint.setColor(0xfff2f3f4);
        // Drawn last, so it covers the middle of both earlier arcs.
        canvas.drawArc(inOval, 0, 360, true, mPaint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Alpha is 0.4 while pressed or focused and fully opaque otherwise.
        setAlpha(isPressed() || isFocused() ? 0.4f : 1.0f);
    }
}
