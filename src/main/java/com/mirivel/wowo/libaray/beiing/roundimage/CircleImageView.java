/*
 * Circular image view built on AbsRoundImageView. It measures itself square and supplies two paths
 * centred in the view: a clip circle whose radius is half the shorter side, and a border circle
 * inset by half the border width.
 */
package com.mirivel.wowo.libaray.beiing.roundimage;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

public class CircleImageView extends AbsRoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the smaller measured side, e.g. 80x60 becomes 60x60.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        this.setMeasuredDimension(size, size);
    }

    @Override
    protected void initRoundPath() {
        // The path is reset first so repeated calls replace the circle instead of adding another
        // one.
        roundPath.reset();
        int width = getWidth();
        int height = getHeight();
        float radius = 0.5F * Math.min(width, height);
        roundPath.addCircle(0.5F * width, 0.5F * height, radius, Path.Direction.CW);
    }

    @Override
    protected void initBorderPath() {
        borderPath.reset();
        // The border circle is shrunk by half the stroke so that a stroke centred on it stays
        // inside the clip. Example: on a 100x100 view with borderWidth 4, the radius is 50 - 2 =
        // 48, and the outer stroke edge lands at 50.
        float strokeWidth = 0.5F * borderWidth;
        int width = getWidth();
        int height = getHeight();
        float radius = 0.5F * Math.min(width, height);
        borderPath.addCircle(0.5F * width, 0.5F * height, radius - strokeWidth, Path.Direction.CW);
    }
}
