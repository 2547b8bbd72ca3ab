/*
 * An ImageSpan that draws a drawable resource at a fixed pixel size, centred on the text line and
 * shifted right by a left offset. That offset is also added to the span's width, so the text that
 * follows leaves room for the shift. Instances come from newImageSpanByDp, which converts all
 * three sizes from dp to px. getDrawable resizes the bounds on every call, so getSize and draw
 * both work with the same size.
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

public class CustomImgImageSpan extends ImageSpan {

    private static final String TAG = "SpaceImageSpan";

    private int width;
    private int height;
    private int offLeft;

    private CustomImgImageSpan(Context context, int resourceId, int width, int height, int offLeft) {
        super(context, resourceId);
        this.width = width;
        this.height = height;
        this.offLeft = offLeft;
    }

    public static CustomImgImageSpan newImageSpanByDp(Context context, int resourceId, int width,
                                                      int height, int offLeft){
        // Width, height and offset are given in dp and stored as px, so the span keeps the same
        // size across screen densities.
        return new CustomImgImageSpan(context, resourceId, DisplayUtil.dip2px(context, width),
                DisplayUtil.dip2px(context, height), DisplayUtil.dip2px(context, offLeft));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();

        // (ascent + y + descent + y) / 2 is the middle of the glyph box, and subtracting half the
        // drawable height centres the image on it, then 1dp lifts it slightly; e.g. y=100,
        // ascent=-40, descent=10 gives 85, and a 30px-tall drawable whose top is 0 gives 85-15=70,
        // minus 1dp.
        int transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - (bounds.bottom / 2) - DisplayUtil.dip2px(MeiApplication.getContext(), 1);

        canvas.save();
        // offLeft shifts the image right inside the extra width that getSize reserves.
        canvas.translate(x + offLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        // super measures the already resized drawable, so the span's advance is width plus offLeft
        // px.
        return super.getSize(paint, text, start, end, fm) + offLeft;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        Rect bounds = drawable.getBounds();
        // The size is forced on every call, so measuring and drawing never see the resource's
        // intrinsic size.
        bounds.bottom = bounds.top + height;
        bounds.right = bounds.left + width;
        drawable.setBounds(bounds);
        return drawable;
    }
}
