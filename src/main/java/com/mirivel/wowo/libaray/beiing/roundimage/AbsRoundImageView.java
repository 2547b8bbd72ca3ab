package com.mirivel.wowo.libaray.beiing.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mirivel.wowo.R;

/**
 * Image view that shows its image inside the shape a subclass builds in roundPath, and draws an
 * optional border along borderPath. Both paths are rebuilt whenever the size changes.
 */
public abstract class AbsRoundImageView extends AppCompatImageView {

    protected final Path roundPath = new Path();
    protected final Path borderPath = new Path();
    /** Border width in px; 0 draws no border. */
    protected float borderWidth;
    protected int borderColor = 0xFFFFFFFF;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutsidePath = new Path();

    public AbsRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Reads the border attributes. Subclasses call this from their constructor and add their own.
     */
    protected void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AbsRoundImageView);
        borderWidth = ta.getDimension(R.styleable.AbsRoundImageView_ariv_borderWidth, 0);
        borderColor = ta.getColor(R.styleable.AbsRoundImageView_ariv_borderColor, borderColor);
        ta.recycle();
    }

    /** Fills roundPath with the shape the image is shown in. */
    protected abstract void initRoundPath();

    /** Fills borderPath with the line the border is drawn along. */
    protected abstract void initBorderPath();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initRoundPath();
        initBorderPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        // Everything outside the shape is cleared.
        mOutsidePath.reset();
        mOutsidePath.addRect(0, 0, width, height, Path.Direction.CW);
        mOutsidePath.op(roundPath, Path.Op.DIFFERENCE);
        canvas.drawPath(mOutsidePath, mMaskPaint);
        canvas.restoreToCount(layer);
        if (borderWidth > 0) {
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(borderPath, mBorderPaint);
        }
    }
}
