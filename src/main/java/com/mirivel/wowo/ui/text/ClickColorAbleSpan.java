/*
 * An abstract clickable span that draws its text in a fixed colour, with or without underline, as
 * set in the constructor; subclasses supply onClick.
 */
package com.mirivel.wowo.ui.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ClickColorAbleSpan extends ClickableSpan {

    private boolean underLine = false;
    private int color = -1;


    public ClickColorAbleSpan(boolean underLine, int color) {
        this.underLine = underLine;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underLine);
    }
}
