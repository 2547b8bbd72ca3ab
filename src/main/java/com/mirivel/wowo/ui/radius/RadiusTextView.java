package com.mirivel.wowo.ui.radius;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text view whose background (corner radius, fill, stroke, pressed state) is drawn by
 * RadiusViewDelegate from the RadiusView attributes.
 */
public class RadiusTextView extends AppCompatTextView {

    private RadiusViewDelegate delegate;

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RadiusViewDelegate(this, context, attrs);
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RadiusViewDelegate(this, context, attrs);
    }

    public RadiusViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With equal width and height on, the view is measured square on its larger measured side.
        if (delegate != null && delegate.getWidthHeightEqualEnable()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(), getMeasuredHeight()), View.MeasureSpec.EXACTLY);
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
