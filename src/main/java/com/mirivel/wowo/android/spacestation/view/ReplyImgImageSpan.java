/*
 * An ImageSpan whose drawable is always sized to 16×16 dp and drawn centred on the vertical middle
 * of the text line, rather than resting on the baseline.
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

public class ReplyImgImageSpan extends ImageSpan {

    private static final String TAG = "SpaceImageSpan";

    public ReplyImgImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // center the drawable vertically on the text line
        int translateY = (y + fm.descent + y + fm.ascent) / 2 - rect.bottom / 2;
        canvas.save();
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        Rect rect = drawable.getBounds();
        // The bounds are reset on every call, keeping their current top and left. draw therefore
        // always works with a 16 dp square.
        rect.bottom = rect.top + DisplayUtil.dip2px(MeiApplication.getContext(), 16.0F);
        rect.right = rect.left + DisplayUtil.dip2px(MeiApplication.getContext(), 16.0F);

        drawable.setBounds(rect);
        return drawable;
    }
}
