/*
 * Draws the page dots itself: every dot in the normal colour, then one dot in the selected colour
 * at mSelectedX, which can lie anywhere along the row. circleX gives dot centres with the row
 * centred in the view width, so mSelectedX is recomputed whenever the size or the count changes.
 * setCircleCount only stores the count; notifyDataSetChanged must follow to clamp the index and
 * re-measure.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * A row of filled dots, one per page; the dot of the current page has the selected colour. When
 * following touch, the selected dot slides with the scroll; otherwise it jumps on selection.
 */
public class CircularNavigator extends View implements IPagerNavigator {

    /**
     * Radius and spacing are stored in pixels, converted once from dp.
     */
    private final float mRadius;
    private final int mSpacing;
    private int mCircleCount;
    private int mNormalColor = 0xFFD1D1D1;
    private int mSelectColor = 0xFFA4A4A4;
    private boolean mFollowTouch = true;
    private int mCurrentIndex;
    /**
     * Centre x of the selected-colour dot; while scrolling it sits between whole dot positions.
     */
    private float mSelectedX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param radius  dot radius in dp
     * @param spacing gap between dots in dp
     */
    public CircularNavigator(Context context, float radius, int spacing) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mRadius = UIUtil.dip2px(context, radius);
        mSpacing = UIUtil.dip2px(context, spacing);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
    }

    public void setNormalSelectColor(int normalColor, int selectColor) {
        mNormalColor = normalColor;
        mSelectColor = selectColor;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mCurrentIndex >= mCircleCount) {
            // Example: shrinking from 5 dots to 3 with index 4 moves the index to 2; an empty row
            // gives 0.
            mCurrentIndex = Math.max(0, mCircleCount - 1);
        }
        mSelectedX = circleX(mCurrentIndex);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Count dots of diameter 2r plus count − 1 gaps: with r 8 px, gap 10 px and 4 dots, 64 +
        // 30 = 94 px plus padding.
        int width = (int) (mCircleCount * mRadius * 2 + Math.max(0, mCircleCount - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        // resolveSize honours an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSelectedX = circleX(mCurrentIndex);
    }

    /** Centre x of a dot; the row is centred in the view. */
    private float circleX(int index) {
        float rowWidth = mCircleCount * mRadius * 2 + Math.max(0, mCircleCount - 1) * mSpacing;
        float start = (getWidth() - rowWidth) / 2f + mRadius;
        // Example: width 200, r 8, gap 10 and 4 dots give a row of 94, so the centres are 61, 87,
        // 113 and 139.
        return start + index * (mRadius * 2 + mSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleCount <= 0) {
            return;
        }
        float cy = getHeight() / 2f;
        mPaint.setColor(mNormalColor);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(circleX(i), cy, mRadius, mPaint);
        }
        mPaint.setColor(mSelectColor);
        // Drawn last so it covers the normal-colour dot beneath it.
        canvas.drawCircle(mSelectedX, cy, mRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mFollowTouch || mCircleCount <= 0) {
            return;
        }
        // The offset runs from position toward position + 1; on the last dot next equals current,
        // so the selected dot stays where it is.
        int current = Math.min(mCircleCount - 1, Math.max(0, position));
        int next = Math.min(mCircleCount - 1, current + 1);
        float a = circleX(current);
        float b = circleX(next);
        // Example: offset 0.25 between centres 61 and 87 puts the dot at 67.5.
        mSelectedX = a + (b - a) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // In follow-touch mode only the index is stored, because onPageScrolled already moved the
        // dot.
        mCurrentIndex = position;
        if (!mFollowTouch) {
            mSelectedX = circleX(position);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
