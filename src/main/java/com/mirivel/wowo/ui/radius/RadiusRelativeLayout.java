package com.mirivel.wowo.ui.radius;

import android.content.Context;
import android.widget.RelativeLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * RelativeLayout whose background (corner radius, fill, stroke, pressed state) is drawn by
 * RadiusViewDelegate from the RadiusView attributes.
 */
public class RadiusRelativeLayout extends RelativeLayout {

    private RadiusViewDelegate delegate;

    public RadiusRelativeLayout(Context context) {
        this(context, null);
    }

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RadiusViewDelegate(this, context, attrs);
    }

    public RadiusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RadiusViewDelegate(this, context, attrs);
    }

    public RadiusViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With equal width and height on, a laid-out view is measured square on its larger side.
        if (delegate != null && delegate.getWidthHeightEqualEnable() && getWidth() > 0 && getHeight() > 0) {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A half-height radius needs the final height, so it is applied after layout.
        if (delegate.getRadiusHalfHeightEnable()) {
            delegate.setRadius(getHeight() / 2f);
        }
    }
}
