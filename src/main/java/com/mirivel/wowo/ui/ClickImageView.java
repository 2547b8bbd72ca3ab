/*
 * Gives touch feedback through alpha alone: 0.4 while pressed or focused, 0.4 after
 * setClickable(false), and 1 otherwise.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 涉及到背景变化的不适用
 */

public class ClickImageView extends ImageView {
    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        float alpha = isPressed() || isFocused() ? 0.4f : 1;
        setAlpha(alpha);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // drawableStateChanged and setClickable both set alpha, and whichever runs last decides
        // the value shown.
        float alpha = clickable ? 1 : 0.4f;
        setAlpha(alpha);
        invalidate();
    }
}
