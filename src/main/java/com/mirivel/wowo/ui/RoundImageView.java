/*
 * Clips the normal image drawing to a shape rebuilt on every draw: a circle centred in the view
 * with a radius of half the shorter side, or a whole-view rectangle with the set corner radius.
 * Type and radius come from XML attributes, defaulting to circle and 10dp, and each setter redraws
 * only when its value really changes.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.mirivel.wowo.R;

/**
 * Image view that shows its image as a circle (type 0) or with rounded corners (type 1).
 */
public class RoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Any value other than TYPE_ROUND is drawn as a circle.
     */
    private int mType = TYPE_CIRCLE;
    /** Corner radius in px. */
    private float mBorderRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        mType = ta.getInt(R.styleable.RoundImageView_ri_type, TYPE_CIRCLE);
        // The attribute is read already in px, so only the 10dp default is converted here.
        mBorderRadius = ta.getDimension(R.styleable.RoundImageView_ri_borderRadius, dp2px(10));
        ta.recycle();
    }

    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    /** Corner radius in dp, used by type 1. */
    public void setBorderRadius(int borderRadius) {
        // Converted to px before comparing, so passing the same dp again does not redraw.
        float px = dp2px(borderRadius);
        if (mBorderRadius != px) {
            mBorderRadius = px;
            invalidate();
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero-sized view skips drawing entirely, the image included.
        if (width == 0 || height == 0) {
            return;
        }
        mClipPath.reset();
        if (mType == TYPE_ROUND) {
            mRect.set(0, 0, width, height);
            mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            // For a 200x100 view the circle has centre (100, 50) and radius 50, so the image's
            // left and right ends are cut off.
            mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        }
        // Saving before the clip and restoring after keeps the clip from affecting anything drawn
        // later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
