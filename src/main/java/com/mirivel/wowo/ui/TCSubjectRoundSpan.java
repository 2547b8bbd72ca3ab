/*
 * Draws the span's text as a pill: a rounded rectangle in bgColor with the text on it in textColor
 * at 11sp. getSize reserves the text width plus 28dp. draw insets the rectangle 4sp from the top
 * and 3sp from the bottom, makes it 20dp wider than the text with 20dp corner radii, places the
 * text 10dp in, and restores the paint colour.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

public class TCSubjectRoundSpan extends ReplacementSpan {
    private static final String TAG = "TCSubjectRoundSpan";
    private int bgColor;
    private int textColor;
    private Context mContext;
    private int lineWidth;
    public TCSubjectRoundSpan(Context context, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mContext = context;
        this.lineWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,40);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        paint.setTextSize(DisplayUtil.sp2px(mContext,11));
        // The space reserved is 28dp wider than the text while the pill is only 20dp wider, which
        // leaves an 8dp gap after it; for example, 60px of text at density 2 reserves 116px for a
        // 100px pill.
        int width = (int) paint.measureText(text, start, end)+DisplayUtil.dip2px(mContext,28);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x,
                     int top, int y, int bottom,
                     Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        paint.setTextSize(DisplayUtil.sp2px(mContext,20));
        // Measures the whole text, not only start to end, at 20sp and adds x; if that passes
        // lineWidth, the bottom is raised by 5dp.
        int drawLineWith = ViewUtils.getTextWidth(paint,text.toString())+((int)x);
        paint.setTextSize(DisplayUtil.sp2px(mContext,11));
        if (drawLineWith>lineWidth){
            bottom-=DisplayUtil.dip2px(mContext,5);
        }
        top = top+DisplayUtil.sp2px(mContext,4);
        bottom = bottom-DisplayUtil.sp2px(mContext,3);
        RectF rectF = new RectF(x,top,(int) paint.measureText(text, start, end)+px2Dp(20)+x,bottom);
        canvas.drawRoundRect(rectF, px2Dp(20), px2Dp(20), paint);
        paint.setColor(textColor);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // offset that centers the text vertically inside the rounded background
        int baseLine = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - (bottom +top)/2;
        canvas.drawText(text.toString().substring(start, end), x+px2Dp(10), y- baseLine+ DisplayUtil.sp2px(mContext,0.5f), paint);
        // Only the colour is restored; the shared paint keeps the 11sp text size set here.
        paint.setColor(color);
    }

    /**
     * Treats its argument as dp and returns the pixel value from dip2px.
     */
    private int px2Dp(int px){
        return DisplayUtil.dip2px(mContext,px);
    }
}
