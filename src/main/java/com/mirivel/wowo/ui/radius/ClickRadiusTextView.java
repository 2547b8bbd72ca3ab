package com.mirivel.wowo.ui.radius;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RadiusTextView that dims while pressed, and while not clickable.
 */
public class ClickRadiusTextView extends RadiusTextView {

    public ClickRadiusTextView(Context context) {
        super(context);
    }

    public ClickRadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickRadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : (isClickable() ? 1f : 0.5f));
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setAlpha(clickable ? 1f : 0.5f);
    }
}
