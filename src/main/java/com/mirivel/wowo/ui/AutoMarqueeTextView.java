/*
 * A text view that is made focusable and always reports itself as focused, so behaviour that
 * checks focus acts as if it had it.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AutoMarqueeTextView extends AppCompatTextView {


    public AutoMarqueeTextView(Context context) {
        super(context);
        this.setFocusable(true);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(true);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
    }

    /**
     * Returns true unconditionally, even while another view actually holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
