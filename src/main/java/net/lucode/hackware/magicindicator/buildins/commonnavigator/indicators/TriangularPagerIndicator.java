/*
 * Draws a bar across the whole bottom edge and, resting on it, an upward triangle whose apex
 * follows the pager. The apex x is blended between the centres of the current and next title
 * bounds, which come from onPositionDataProvide. Scroll events that arrive before those bounds, or
 * with an empty list, are ignored. Until the first scroll that has bounds, mAnchorX stays at -1,
 * so only the bar is drawn.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * A line along the bottom of the tab row with an upward triangle on it under the current title;
 * the triangle slides as the pager scrolls.
 */
public class TriangularPagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mLineHeight;
    private final float mTriangleWidth;
    private final float mTriangleHeight;
    /**
     * Negative means no position has been computed yet; onDraw then skips the triangle.
     */
    private float mAnchorX = -1;
    private List<Rect> mPositions;

    /**
     * All sizes in dp; a line height of 0 draws the triangle alone.
     */
    public TriangularPagerIndicator(Context context, int lineHeight, int triangleWidth, int triangleHeight) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
        mLineHeight = UIUtil.dip2px(context, lineHeight);
        mTriangleWidth = UIUtil.dip2px(context, triangleWidth);
        mTriangleHeight = UIUtil.dip2px(context, triangleHeight);
    }

    /** Colour of the line and the triangle. */
    public void setLineColor(int lineColor) {
        mPaint.setColor(lineColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        if (mLineHeight > 0) {
            canvas.drawRect(0, height - mLineHeight, getWidth(), height, mPaint);
        }
        // Fires only before the first usable scroll event, since the blended centres that replace
        // -1 are never negative for on-screen titles.
        if (mAnchorX < 0) {
            return;
        }
        // The triangle's base sits on top of the bar; with a line height of 0 it sits on the
        // view's bottom edge.
        float base = height - mLineHeight;
        mPath.reset();
        // Left base corner, then the apex mTriangleHeight above the base, then the right base
        // corner; close() adds the base edge.
        mPath.moveTo(mAnchorX - mTriangleWidth / 2, base);
        mPath.lineTo(mAnchorX, base - mTriangleHeight);
        mPath.lineTo(mAnchorX + mTriangleWidth / 2, base);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        // Clamping keeps an out-of-range position on the last title; next is clamped too, so at
        // the last title both ends are the same and the apex stays still.
        int current = Math.min(mPositions.size() - 1, Math.max(0, position));
        int next = Math.min(mPositions.size() - 1, current + 1);
        float a = mPositions.get(current).exactCenterX();
        float b = mPositions.get(next).exactCenterX();
        // Centres at 100 and 300 with positionOffset 0.25 give an apex at 100 + 200 * 0.25 = 150.
        mAnchorX = a + (b - a) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titlePositions) {
        mPositions = titlePositions;
    }
}
