/*
 * Draws a span's text at a fixed pixel size, vertically centered in its line. getSize and draw
 * both measure with a copy of the line paint that differs only in size, so the reserved width
 * matches the drawn width; fm is left unchanged, so line height follows the surrounding text.
 */
package com.mirivel.wowo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class VerticalCenterSpan extends ReplacementSpan {
    private float fontSizePx;
    public VerticalCenterSpan(float fontSizePx) {
        this.fontSizePx = fontSizePx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence tempText = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(tempText.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence tempText = text.subSequence(start, end);
        Paint customTextPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = customTextPaint.getFontMetricsInt();
        // The baseline moves by the glyph center minus the line center, using integer division;
        // e.g. y=40, ascent=-20, descent=6, top=0, bottom=50 gives (80-14)/2=33 minus 25 = 8, so
        // the text is drawn at 32.
        canvas.drawText(tempText.toString(), x, y - ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - (bottom + top) / 2), customTextPaint);
    }

    private TextPaint getCustomTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        // 设置字体大小
        textPaint.setTextSize(fontSizePx);
        return textPaint;
    }
}
