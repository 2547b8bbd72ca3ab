/*
 * An ImageSpan that draws its drawable at a fixed 16dp square. The icon is vertically centred on
 * the text line and shifted 10dp right. getSize reserves a fixed 36dp width, so the icon sits
 * inside a wider gap in the text.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.util.DisplayUtil;

public class InfoEditImageSpan extends ImageSpan {
    private static final String TAG = "InfoEditImageSpan";


    public InfoEditImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // 获取到绘制文本的相关信息
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

        // The icon edge in pixels, so the size stays the same whatever the drawable's intrinsic
        // size.
        int imageSize = DisplayUtil.dip2px(MeiApplication.getContext(), 16);

        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();

        // Keeps the existing left/top and forces both width and height to imageSize.
        bounds.right = bounds.left + imageSize;
        bounds.bottom = bounds.top + imageSize;

        drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);

        //计算icon居中时的高度
        y = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - bounds.bottom / 2;

        canvas.save();
        // After the centring step, y is the icon's top. Example: baseline 100, descent 10, ascent
        // -40, top 0 and size 48 give (110+60)/2 - 24 = 61. The save/restore pair keeps this
        // translation from leaking into later drawing on the canvas.
        canvas.translate(x + DisplayUtil.dip2px(MeiApplication.getContext(), 10), y);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The super call still adjusts fontMetricsInt from the drawable when it is non-null, but
        // its width is discarded in favour of a fixed 36dp.
        super.getSize(paint, text, start, end, fontMetricsInt);
        return DisplayUtil.dip2px(MeiApplication.getContext(), 36);
    }
}
