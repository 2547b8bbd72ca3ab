// Stand-in for LikeButton (com.like.LikeButton): a tap toggles the liked state and tells the
// OnLikeListener; setLiked only sets the state. It shows the drawables given by the layout
// attributes like_drawable / unlike_drawable (read by name), else a heart it draws itself: filled red
// when liked, grey outline when not. The layout attribute liked sets the first state.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();
    private Drawable mLikeDrawable;
    private Drawable mUnlikeDrawable;
    private boolean mLiked;
    private OnLikeListener mListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Of the library's layout attributes only these three are read, matched by local name
            // in any namespace; the others, such as icon_size, icon_type and is_enabled, have no
            // effect here.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("like_drawable".equals(name)) {
                    mLikeDrawable = loadDrawable(attrs.getAttributeResourceValue(i, 0));
                } else if ("unlike_drawable".equals(name)) {
                    mUnlikeDrawable = loadDrawable(attrs.getAttributeResourceValue(i, 0));
                } else if ("liked".equals(name)) {
                    mLiked = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
        setClickable(true);
        setOnClickListener(v -> {
            // The library also plays its circle-and-dots burst animation when a tap makes the
            // button liked; this stub only flips the state and redraws.
            setLiked(!mLiked);
            if (mListener != null) {
                if (mLiked) {
                    mListener.liked(this);
                } else {
                    mListener.unLiked(this);
                }
            }
        });
    }

    private Drawable loadDrawable(int resId) {
        return resId == 0 ? null : getContext().getResources().getDrawable(resId, getContext().getTheme());
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        mListener = likeListener;
    }

    public void setLiked(Boolean status) {
        mLiked = status != null && status;
        invalidate();
    }

    public boolean isLiked() {
        return mLiked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        Drawable d = mLiked ? mLikeDrawable : mUnlikeDrawable;
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        Drawable d = mLiked ? mLikeDrawable : mUnlikeDrawable;
        if (d != null) {
            d.setBounds(left, top, left + w, top + h);
            d.draw(canvas);
            return;
        }
        float s = Math.min(w, h);
        float x = left + (w - s) / 2f;
        float y = top + (h - s) / 2f;
        mHeart.reset();
        mHeart.moveTo(x + s / 2f, y + s * 0.9f);
        mHeart.cubicTo(x - s * 0.15f, y + s * 0.45f, x + s * 0.2f, y - s * 0.05f, x + s / 2f, y + s * 0.28f);
        mHeart.cubicTo(x + s * 0.8f, y - s * 0.05f, x + s * 1.15f, y + s * 0.45f, x + s / 2f, y + s * 0.9f);
        mHeart.close();
        if (mLiked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFFF4D4F);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(1f, s / 12f));
            mPaint.setColor(0xFF999999);
        }
        canvas.drawPath(mHeart, mPaint);
    }
}
