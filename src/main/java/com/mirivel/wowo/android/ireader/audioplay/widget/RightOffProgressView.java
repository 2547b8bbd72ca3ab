/*
 * Draws a horizontal progress bar along the vertical centre of the view: a full-width background
 * line and, over it, a progress line whose length scales with the fraction passed in by
 * AbsProgressView.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mirivel.wowo.util.DisplayUtil;

public class RightOffProgressView extends AbsProgressView {
    private static final String TAG="PlayerSeekBar";
    private final RectF mRectF=new RectF();
    protected Paint mBgPaint;
    /**
     * Pixels taken off the right end before scaling, so a full fraction stops short of the edge;
     * zero by default.
     */
    private float off;
    public RightOffProgressView(Context context) {
        this(context,null);
    }

    public RightOffProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke= DisplayUtil.dip2px(context,2);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFFCDD00);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStyle(Paint.Style.STROKE);

        mBgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(0xFFEFEFEF);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOff(float off) {
        this.off = off;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the inherited mWidth and mHeight, read after the super call has run.
        mRectF.set(0,0,mWidth,mHeight);
    }

    @Override
    protected void onDrawProgress(float p, Canvas canvas, Paint paint) {
        //底部背景
        canvas.drawLine(mRectF.left,mRectF.centerY(),mRectF.right,mRectF.centerY(),mBgPaint);
        // The end x is p*(right-off): with width 300, off 20 and p 0.5 the line ends at 140. The
        // background is drawn first so this line paints over it.
        canvas.drawLine(mRectF.left,mRectF.centerY(),p*(mRectF.right-off),mRectF.centerY(),mPaint);
    }
}
