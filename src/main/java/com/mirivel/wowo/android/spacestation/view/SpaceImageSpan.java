/*
 * Draws an image span at a fixed 12dp by 10dp, centred on the glyph area of the text line instead
 * of resting on the baseline, and reserves 3dp of extra width after it.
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
 * 以固定尺寸（12dp x 10dp）绘制并垂直居中于文字的图片 Span
 */
public class SpaceImageSpan extends ImageSpan {
    private static final String TAG = "SpaceImageSpan";

    public SpaceImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x, int top, int y, int bottom,
                     Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The drawable's own bounds are resized in place, keeping their left and top edges.
        Rect oringin = b.getBounds();
        // 将图片尺寸固定为 12dp x 10dp
        oringin.right = oringin.left + DisplayUtil.dip2px(MeiApplication.getContext(), 12);
        oringin.bottom = oringin.top + DisplayUtil.dip2px(MeiApplication.getContext(), 10);
        b.setBounds(oringin.left, oringin.top, oringin.right, oringin.bottom);
        // Takes the midpoint between baseline+ascent and baseline+descent, less half the image
        // height (bottom equals the height when top is 0). For example, with y=100, ascent=-30 and
        // descent=8 the midpoint is (108+70)/2=89, and a 30px image gives 89-15=74.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - oringin.bottom / 2;
        // 绘制图片位置
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Adds 3dp to the width the base span reports, leaving a gap before the next character.
        return super.getSize(paint, text, start, end, fm) + DisplayUtil.dip2px(MeiApplication.getContext(), 3);
    }

}
