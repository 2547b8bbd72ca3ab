/*
 * An ImageSpan that takes a fixed 28dp of width in the text. Its drawable is 14x12dp, drawn 10dp
 * in from the span's start and centred vertically on the text line.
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

public class NotifyReplyImgImageSpan extends ImageSpan {
    private static final String TAG = "SpaceImageSpan";
    private Context mContext;

    public NotifyReplyImgImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
        mContext = context;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The super call is kept for its side effect: when fm is not null, it sets the line's font
        // metrics from the drawable. The width it returns is replaced by 28dp.
        super.getSize(paint, text, start, end, fm);
        return DisplayUtil.dip2px(MeiApplication.getContext(), 28);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // The text centre is (baseline + ascent + baseline + descent) / 2. That value, minus half
        // the drawable's bottom bound and 1dp, gives the top. Example: y=100, ascent=-40,
        // descent=10 gives 85; with a 24px bottom and 1dp=2px, this yields 85-12-2=71.
        int transY = (y + y + fm.descent + fm.ascent) / 2 - rect.bottom / 2 - DisplayUtil.dip2px(MeiApplication.getContext(), 1);
        canvas.save();
        canvas.translate(x + DisplayUtil.dip2px(MeiApplication.getContext(), 10), transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = super.getDrawable();
        Rect rect = d.getBounds();
        // The bounds are reset to 14x12dp from the current left and top on every call, so draw
        // always uses this size.
        rect.right = rect.left + DisplayUtil.dip2px(MeiApplication.getContext(), 14);
        rect.bottom = rect.top + DisplayUtil.dip2px(MeiApplication.getContext(), 12);
        d.setBounds(rect);
        return d;
    }
}
