/*
 * Image view built on AbsRoundImageView whose four corners can each have their own radius. The
 * radii are read from RoundImageView2 XML attributes, or set all at once by riv2_radius or
 * setRadius. initRoundPath builds the clip path from these values and initBorderPath builds the
 * border path, both limited to half of the current shorter side.
 */
package com.mirivel.wowo.libaray.beiing.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mirivel.wowo.R;

public class RoundImageView2 extends AbsRoundImageView {

    /**
     * Corner radii in pixels as returned by getDimension. The default 0 gives a square corner.
     */
    private float leftTopRadius;
    private float rightTopRadius;
    private float rightBottomRadius;
    private float leftBottomRadius;

    public RoundImageView2(Context context) {
        this(context, null);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView2);
            // riv2_radius is read as a single radius for all corners. When it is nonzero it
            // overrides the per-corner values.
            float cornerRadius = ta.getDimension(R.styleable.RoundImageView2_riv2_radius, 0);
            if (0 != cornerRadius) {
                setRadius(cornerRadius);
            } else {
                leftTopRadius = ta.getDimension(R.styleable.RoundImageView2_riv2_leftTopRadius, 0);
                rightTopRadius = ta.getDimension(R.styleable.RoundImageView2_riv2_rightTopRadius, 0);
                rightBottomRadius = ta.getDimension(R.styleable.RoundImageView2_riv2_rightBottomRadius, 0);
                leftBottomRadius = ta.getDimension(R.styleable.RoundImageView2_riv2_leftBottomRadius, 0);
            }
            ta.recycle();
        }
    }


    @Override
    protected void initRoundPath() {
        this.roundPath.reset();
        int width = getWidth();
        int height = getHeight();

        // Each radius is clamped to half the shorter side for the current size only. E.g. 40
        // on a 60x100 view is drawn as 30 and returns to 40 if the view grows later.
        float lt = Math.min(leftTopRadius, 0.5F * Math.min(width, height));
        float rt = Math.min(rightTopRadius, 0.5F * Math.min(width, height));
        float rb = Math.min(rightBottomRadius, 0.5F * Math.min(width, height));
        float lb = Math.min(leftBottomRadius, 0.5F * Math.min(width, height));

        RectF rectF = new RectF(0, 0, width, height);
        // addRoundRect takes the radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        roundPath.addRoundRect(rectF, new float[]{lt, lt, rt, rt,
                        rb, rb, lb, lb},
                Path.Direction.CW);
    }

    @Override
    protected void initBorderPath() {
        this.borderPath.reset();
        // The border rectangle is inset by 0.35 of the border width on each side, not by half.
        // Example: borderWidth 10 on a 100x100 view gives a rectangle from 3.5 to 96.5.
        float strokeWidth = 0.35F * borderWidth;
        int width = getWidth();
        int height = getHeight();

        float lt = Math.min(leftTopRadius, 0.5F * Math.min(width, height));
        float rt = Math.min(rightTopRadius, 0.5F * Math.min(width, height));
        float rb = Math.min(rightBottomRadius, 0.5F * Math.min(width, height));
        float lb = Math.min(leftBottomRadius, 0.5F * Math.min(width, height));

        RectF rectF = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        // The border reuses the same clamped radii as the clip path; they are not reduced by the
        // inset.
        borderPath.addRoundRect(rectF, new float[]{lt, lt, rt, rt,
                        rb, rb, lb, lb},
                Path.Direction.CW);
    }


    /**
     * Only assigns the four fields. The paths reflect the new value the next time initRoundPath
     * and initBorderPath run.
     */
    public void setRadius(float radius) {
        leftTopRadius = rightTopRadius = rightBottomRadius = leftBottomRadius = radius;
    }

}
