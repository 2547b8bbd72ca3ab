/*
 * Draws a percentage as a ring outline with a filled pie slice inside it that grows clockwise from
 * the top, both in the same translucent white. setPercent clamps the value and redraws; ring and
 * slice sizes scale with the view's shorter side.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.util.DisplayUtil;

/**
 * 扇形进度（0~100）：半透明圆底上按百分比扫出扇形。
 */
public class SectorProgressView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(0xccffffff);
        mSectorPaint.setStyle(Paint.Style.FILL);
        mSectorPaint.setColor(0xccffffff);
    }

    public int getPercent() {
        return mPercent;
    }

    public void setPercent(int percent) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /**
     * wrap_content 时取 40dp 见方。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtil.dip2px(getContext(), 40);
        // resolveSize keeps an exact size from the parent and lowers 40dp to an AT_MOST limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        // Stroke is a twentieth of the size but at least 2px; at 100px it is 5px, giving ring
        // radius 45 and slice radius 40.
        float stroke = Math.max(2f, size / 20f);
        mBgPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke;
        canvas.drawCircle(cx, cy, r, mBgPaint);
        float inner = r - stroke;
        mOval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        // Angle -90 starts at the top; each percent sweeps 3.6 degrees, and useCenter true closes
        // the arc into a wedge at the centre.
        canvas.drawArc(mOval, -90, 360f * mPercent / 100f, true, mSectorPaint);
    }
}
