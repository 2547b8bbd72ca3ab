/*
 * Image span that draws its drawable at a fixed 13 by 8 dp, 4 dp right of the span start and
 * centred on the text's glyph box, and reserves 3 dp more width than ImageSpan computes.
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
 *
 * 收缩展开
 *
 *
 */
public class ToggleOffImageSpan extends ImageSpan {

    private static final String TAG = "SpaceImageSpan";

    public ToggleOffImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Context mContext = MeiApplication.getContext();
        Drawable b = getDrawable();
        Rect recF = b.getBounds();
        recF.right = recF.left + DisplayUtil.dip2px(mContext, 13);
        recF.bottom = recF.top + DisplayUtil.dip2px(mContext, 8);
        b.setBounds(recF.left, recF.top, recF.right, recF.bottom);
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        // Centres the image on the midpoint of ascent and descent around baseline y; recF.bottom
        // is the height only while the bounds top is 0. For example y 40, ascent -30, descent 8
        // and an 8 dp height of 24 px give (48 + 10) / 2 - 12 = 17.
        int transY = (y + m.descent + y + m.ascent) / 2 - recF.bottom / 2;
        canvas.save();
        canvas.translate(x + DisplayUtil.dip2px(mContext, 4), transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        int size = super.getSize(paint, text, start, end, fm);
        return size + DisplayUtil.dip2px(MeiApplication.getContext(), 3);
    }

}
