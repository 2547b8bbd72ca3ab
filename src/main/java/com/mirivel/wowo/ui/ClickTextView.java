/*
 * Gives touch feedback through alpha: 0.3 while pressed, focused or selected, 0.3 after
 * setClickable(false), and 1 otherwise.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 点击变化效果
 */

public class ClickTextView extends AppCompatTextView {
    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickTextView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Because selected counts too, a selected view stays dimmed until it is deselected.
        float alpha = isPressed() || isFocused() || isSelected() ? 0.3f : 1;
        setAlpha(alpha);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Whichever of this method and drawableStateChanged runs last sets the final alpha.
        float alpha = clickable ? 1 : 0.3f;
        setAlpha(alpha);
        invalidate();
    }
}
