/*
 * A text view that draws its text shifted up by the gap between the font's top and its ascent,
 * trimming the extra space above the glyphs. The metrics are read on the first draw and reused
 * after that.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoPaddTextView extends AppCompatTextView {

    public NoPaddTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoPaddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddTextView(Context context) {
        super(context);
    }

    private boolean adjustTopForAscent = true;

    Paint.FontMetricsInt fontMetricsInt;

    @Override
    protected void onDraw(Canvas canvas) {
        if (adjustTopForAscent) {
            if(fontMetricsInt == null) {
                fontMetricsInt = new Paint.FontMetricsInt();
                this.getPaint().getFontMetricsInt(fontMetricsInt);
            }
            // top is at or above ascent (more negative), so the offset is zero or negative and
            // moves drawing upward.
            int offset = fontMetricsInt.top - fontMetricsInt.ascent;
            canvas.translate(0, offset);
        }
        super.onDraw(canvas);
    }
}
