package com.mirivel.wowo.libaray.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

/**
 * Shows a drawable resource in text, scaled to the given height. Aligned to the baseline, the
 * image is centred on a line of the given text size.
 */
public class EmojiconSpan extends DynamicDrawableSpan {

    private final Context mContext;
    private final int mResourceId;
    private final int mSize;
    private final int mTextSize;
    private Drawable mDrawable;

    /**
     * @param size     image height in px
     * @param textSize size in px of the text the image sits in
     */
    public EmojiconSpan(Context context, int resourceId, int size, int alignment, int textSize) {
        super(alignment);
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
        mTextSize = textSize;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = ContextCompat.getDrawable(mContext, mResourceId);
            if (mDrawable != null) {
                int intrinsicHeight = mDrawable.getIntrinsicHeight();
                int width = intrinsicHeight > 0 ? mSize * mDrawable.getIntrinsicWidth() / intrinsicHeight : mSize;
                mDrawable.setBounds(0, 0, width, mSize);
            }
        }
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        canvas.save();
        int height = drawable.getBounds().height();
        float transY;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = y - (height + mTextSize) / 2f;
        } else {
            transY = bottom - height;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
