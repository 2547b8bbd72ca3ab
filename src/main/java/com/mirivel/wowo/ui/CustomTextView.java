/*
 * Draws its text shifted up by the gap between the font's top and ascent, which trims the extra
 * space above the first line.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {

    private boolean adjustTopForAscent=true;
    private Paint.FontMetricsInt fontMetricsInt;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adjustTopForAscent) {
            // The metrics are read from the paint on the first draw only and reused on every later
            // draw.
            if (null==fontMetricsInt){
                fontMetricsInt=new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetricsInt);
            }
            // Top sits at or above ascent, so with top -40 and ascent -35 the text moves 5 pixels
            // up.
            canvas.translate(0,fontMetricsInt.top-fontMetricsInt.ascent);
        }
        super.onDraw(canvas);
    }
}
