/*
 * Shared base for progress widgets. Each setter stores a value and calls invalidate. onDraw turns
 * the stored value into a clamped fraction and passes it, with the shared anti-aliased paint, to
 * the subclass. mWidth and mHeight are only filled on a size change, so they read 0 before the
 * first layout.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度控件的基类：保存 max 与 progress，绘制时把 progress / max 的比例（0~1）交给子类画出。
 */
public abstract class AbsProgressView extends View {
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float progress;
    /**
     * Defaults to 100, so setProgress(30) with no setMax call draws 0.3.
     */
    protected int max = 100;
    protected int mWidth;
    protected int mHeight;

    public AbsProgressView(Context context) {
        super(context);
    }

    public AbsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 按比例（0~1）设置进度。
     */
    public void setPercent(float percent) {
        // The percent is stored as an absolute value against the current max. A later setMax call
        // therefore changes the fraction that is drawn.
        this.progress = percent * max;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: max 100 and progress 150 give 1.5, which is clamped to 1. A zero or negative
        // max draws 0 instead of dividing by it.
        float percent = max <= 0 ? 0 : Math.max(0f, Math.min(1f, progress / max));
        onDrawProgress(percent, canvas, mPaint);
    }

    /**
     * @param progress 进度比例，0~1
     */
    protected abstract void onDrawProgress(float progress, Canvas canvas, Paint paint);
}
