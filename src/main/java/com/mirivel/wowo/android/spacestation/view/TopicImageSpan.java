/*
 * Image span for topics that draws its drawable as a 12 dp square at the span start, centred
 * vertically on the text, and always reports a width of 17 dp, leaving about 5 dp of space after
 * the icon.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.util.DisplayUtil;

/**
 * 话题
 */
public class TopicImageSpan extends ImageSpan {

    private static final String TAG = "TopicImageSpan";

    public TopicImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        int trl = DisplayUtil.dip2px(MeiApplication.getContext(), 12);
        Drawable b = getDrawable();
        Rect recF = b.getBounds();
        recF.right = recF.left + trl;
        recF.bottom = recF.top + trl;
        b.setBounds(recF.left, recF.top, recF.right, recF.bottom);
        // Same glyph-midpoint centring: with a 36 px square (12 dp at density 3) and bounds top 0,
        // y 40, ascent -30 and descent 8 give 29 - 18 = 11.
        int transY = (y + m.descent + y + m.ascent) / 2 - recF.bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        // Its return value is dropped; the call still lets ImageSpan adjust fm for the drawable's
        // height.
        super.getSize(paint, text, start, end, fm);
        return DisplayUtil.dip2px(MeiApplication.getContext(), 17);
    }

}
