/*
 * Draws one dot per page in a centred row. Each dot has a fraction from 0 to 1 that sets both its
 * radius, between the minimum and maximum, and its colour, between grey and darker grey.
 * onPageScrolled rebuilds every fraction from the current position. notifyDataSetChanged
 * reallocates the fractions and marks mCurrentIndex, so setCircleCount must come before scroll
 * events, which are ignored while the count is 0.
 */
package net.lucode.hackware.magicindicator.ext.navigator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * A row of dots, one per page. The dot of the current page is larger and darker; while the pager
 * scrolls, the two dots involved change size and colour with it.
 */
public class ScaleCircleNavigator2 extends View implements IPagerNavigator {

    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFF888888;

    private final float mMinRadius;
    private final float mMaxRadius;
    private final float mSpacing;
    private int mCircleCount;
    /**
     * One entry per dot; 1 is full size and the selected colour.
     */
    private float[] mFractions = new float[0];
    private int mCurrentIndex;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public ScaleCircleNavigator2(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 4);
        mSpacing = UIUtil.dip2px(context, 8);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // A fresh array resets every dot to 0, and a negative count gives an empty array.
        mFractions = new float[Math.max(0, mCircleCount)];
        // Pulls a stale index back onto the last dot; with 0 dots it becomes 0, and nothing is
        // marked.
        if (mCurrentIndex >= mCircleCount) {
            mCurrentIndex = Math.max(0, mCircleCount - 1);
        }
        if (mCircleCount > 0) {
            mFractions[mCurrentIndex] = 1f;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space is reserved at the maximum diameter for every dot, plus one gap between each
        // neighbouring pair, for example 3 diameters and 2 gaps for 3 dots.
        int width = (int) (mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (mMaxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleCount <= 0) {
            return;
        }
        float rowWidth = mCircleCount * mMaxRadius * 2 + (mCircleCount - 1) * mSpacing;
        // Starts at the centre of the first dot, with the whole row centred in the view's width.
        float x = (getWidth() - rowWidth) / 2f + mMaxRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float f = mFractions[i];
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(f, NORMAL_COLOR, SELECTED_COLOR));
            // A fraction of 0.5 gives a radius halfway between the minimum and the maximum.
            canvas.drawCircle(x, cy, mMinRadius + (mMaxRadius - mMinRadius) * f, mPaint);
            // Steps by the maximum diameter, so dot centres stay evenly spaced whatever their
            // current sizes.
            x += mMaxRadius * 2 + mSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mCircleCount <= 0) {
            return;
        }
        int current = Math.min(mCircleCount - 1, Math.max(0, position));
        // Wraps past the last dot: with 4 dots at position 3, the next is dot 0, which grows as
        // the scroll goes on.
        int next = (current + 1) % mCircleCount;
        for (int i = 0; i < mCircleCount; i++) {
            mFractions[i] = 0f;
        }
        // With positionOffset 0.3, the current dot gets 0.7 and the next gets 0.3.
        mFractions[current] = 1f - positionOffset;
        // With a single dot, next equals current, so this step is skipped.
        if (next != current) {
            mFractions[next] = Math.max(mFractions[next], positionOffset);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= mCircleCount) {
            return;
        }
        // Only records the index for the next notifyDataSetChanged; the drawing changes only
        // through onPageScrolled.
        mCurrentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
