/*
 * Lays out children like a RelativeLayout, and in progress mode paints a filled rectangle behind
 * them. The rectangle spans the fraction progress/total of the width. Callers toggle the mode with
 * setModeProgress and feed values through setProgress, each of which triggers a redraw.
 */
package com.tencent.qcloud.timchat.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mirivel.wowo.R;

/**
 * 消息气泡：进度模式下（语音播放）在内容后面按进度画一层底色
 */
public class RelativeProgress extends RelativeLayout {

    /**
     * 所在列表的位置，长按时由列表读取
     */
    public int position;

    /**
     * Fill paint for the progress rectangle; its colour comes from the styled attribute, with the
     * literal as the default when the attribute is unset.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mModeProgress;
    private int mProgress;
    private int mTotal;

    public RelativeProgress(Context context) {
        this(context, null);
    }

    public RelativeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelativeProgress);
        // The first attribute is the progress colour.
        mPaint.setColor(a.getColor(R.styleable.RelativeProgress_rp_progressColor, 0x33000000));
        a.recycle();
        mPaint.setStyle(Paint.Style.FILL);
        // Clears the will-not-draw flag that layouts have by default.
        setWillNotDraw(false);
    }

    /**
     * 是否显示进度
     */
    public void setModeProgress(boolean modeProgress) {
        // Invalidates only when the mode actually changes.
        if (mModeProgress != modeProgress) {
            mModeProgress = modeProgress;
            invalidate();
        }
    }

    /**
     * Values are stored unclamped; dispatchDraw clamps progress to total.
     */
    public void setProgress(int progress, int total) {
        mProgress = progress;
        mTotal = total;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn when total or progress is zero or negative, which also avoids dividing
        // by zero.
        if (mModeProgress && mTotal > 0 && mProgress > 0) {
            // For example, width 200 with progress 30 of 60 gives right = 100, while progress 90
            // of 60 is clamped to 60 and gives 200.
            float right = getWidth() * Math.min(mProgress, mTotal) / (float) mTotal;
            canvas.drawRect(0, 0, right, getHeight(), mPaint);
        }
        // The rectangle is drawn before the children, so they paint on top of it.
        super.dispatchDraw(canvas);
    }
}
