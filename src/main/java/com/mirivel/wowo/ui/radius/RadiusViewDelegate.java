package com.mirivel.wowo.ui.radius;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;

/**
 * Draws a view's background as a rounded rectangle: fill colour, stroke, four corner radii and a
 * pressed state, read from the RadiusView attributes and changed through the setters. Every setter
 * rebuilds the background at once.
 */
public class RadiusViewDelegate {

    private final View mView;
    private final Context mContext;

    private int mBackgroundColor;
    private int mBackgroundPressedColor;
    private int mStrokeColor;
    private int mStrokePressedColor;
    private int mTextPressedColor;
    /** Stroke width in px. */
    private int mStrokeWidth;
    /** Corner radii in px. */
    private float mTopLeftRadius, mTopRightRadius, mBottomRightRadius, mBottomLeftRadius;
    private boolean mRadiusHalfHeightEnable;
    private boolean mWidthHeightEqualEnable;

    public RadiusViewDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusView);
        mBackgroundColor = ta.getColor(R.styleable.RadiusView_rv_backgroundColor, 0);
        mBackgroundPressedColor = ta.getColor(R.styleable.RadiusView_rv_backgroundPressedColor, 0);
        mStrokeColor = ta.getColor(R.styleable.RadiusView_rv_strokeColor, 0);
        mStrokePressedColor = ta.getColor(R.styleable.RadiusView_rv_strokePressedColor, 0);
        mTextPressedColor = ta.getColor(R.styleable.RadiusView_rv_textPressedColor, 0);
        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.RadiusView_rv_strokeWidth, 0);
        float radius = ta.getDimension(R.styleable.RadiusView_rv_radius, 0);
        // A corner attribute overrides rv_radius for that corner only.
        mTopLeftRadius = ta.getDimension(R.styleable.RadiusView_rv_topLeftRadius, radius);
        mTopRightRadius = ta.getDimension(R.styleable.RadiusView_rv_topRightRadius, radius);
        mBottomRightRadius = ta.getDimension(R.styleable.RadiusView_rv_bottomRightRadius, radius);
        mBottomLeftRadius = ta.getDimension(R.styleable.RadiusView_rv_bottomLeftRadius, radius);
        mRadiusHalfHeightEnable = ta.getBoolean(R.styleable.RadiusView_rv_radiusHalfHeightEnable, false);
        mWidthHeightEqualEnable = ta.getBoolean(R.styleable.RadiusView_rv_widthHeightEqualEnable, false);
        // Without any RadiusView attribute a background from the layout is kept until a setter
        // is called.
        boolean hasAttrs = ta.getIndexCount() > 0;
        ta.recycle();
        if (hasAttrs || view.getBackground() == null) {
            setBgSelector();
        }
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        setBgSelector();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        setBgSelector();
    }

    /**
     * @param strokeWidth width in dp
     */
    public void setStrokeWidth(int strokeWidth) {
        setStrokeWidthPx(dp2px(strokeWidth));
    }

    public void setStrokeWidthPx(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        setBgSelector();
    }

    /**
     * Sets all four corners, in px.
     */
    public void setRadius(float radius) {
        mTopLeftRadius = mTopRightRadius = mBottomRightRadius = mBottomLeftRadius = radius;
        setBgSelector();
    }

    public void setTopLeftRadius(float radius) {
        mTopLeftRadius = radius;
        setBgSelector();
    }

    public void setTopRightRadius(float radius) {
        mTopRightRadius = radius;
        setBgSelector();
    }

    /**
     * When enabled, the view sets the radius to half its height after each layout, which makes
     * round ends.
     */
    public void setEadiusHalfHeightEnable(boolean enable) {
        mRadiusHalfHeightEnable = enable;
        if (enable && mView.getHeight() > 0) {
            setRadius(mView.getHeight() / 2f);
        }
        mView.requestLayout();
    }

    public boolean getRadiusHalfHeightEnable() {
        return mRadiusHalfHeightEnable;
    }

    public boolean getWidthHeightEqualEnable() {
        return mWidthHeightEqualEnable;
    }

    /**
     * Radii as GradientDrawable wants them: x and y for top-left, top-right, bottom-right and
     * bottom-left.
     */
    float[] getCornerRadii() {
        return new float[]{mTopLeftRadius, mTopLeftRadius, mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius, mBottomLeftRadius, mBottomLeftRadius};
    }

    /**
     * Builds the background from the current values. A pressed drawable is added only when a
     * pressed background or stroke colour is set.
     */
    public void setBgSelector() {
        StateListDrawable selector = new StateListDrawable();
        if (mBackgroundPressedColor != 0 || mStrokePressedColor != 0) {
            int pressedBg = mBackgroundPressedColor != 0 ? mBackgroundPressedColor : mBackgroundColor;
            int pressedStroke = mStrokePressedColor != 0 ? mStrokePressedColor : mStrokeColor;
            selector.addState(new int[]{android.R.attr.state_pressed}, createDrawable(pressedBg, pressedStroke));
        }
        selector.addState(new int[]{}, createDrawable(mBackgroundColor, mStrokeColor));
        mView.setBackground(selector);
        if (mTextPressedColor != 0 && mView instanceof TextView) {
            // The default colour of the current list is the normal text colour.
            int normal = ((TextView) mView).getTextColors().getDefaultColor();
            ((TextView) mView).setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{mTextPressedColor, normal}));
        }
    }

    private GradientDrawable createDrawable(int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadii(getCornerRadii());
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, strokeColor);
        }
        return drawable;
    }

    private int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics()) + 0.5f);
    }
}
