package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * A rounded line at the bottom of the tab row that slides from title to title as the pager
 * scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line has the fixed width given to the constructor, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private float mLineHeight;
    private float mYOffset;
    private float mRoundRadius;
    private int[] mColors = {0xFF000000};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private List<Rect> mPositions;

    /**
     * @param lineWidth  width in dp, used in MODE_EXACTLY
     * @param lineHeight height in dp
     */
    public LinePagerIndicator(Context context, int lineWidth, int lineHeight) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineWidth = UIUtil.dip2px(context, lineWidth);
        mLineHeight = UIUtil.dip2px(context, lineHeight);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * One colour, or one per title; between two titles the colour is blended.
     */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
        }
        invalidate();
    }

    /** Corner radius in px. */
    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /** Distance of the line from the bottom edge, in px. */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineRect.width() <= 0) {
            return;
        }
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        int current = Math.min(mPositions.size() - 1, Math.max(0, position));
        int next = Math.min(mPositions.size() - 1, current + 1);
        Rect a = mPositions.get(current);
        Rect b = mPositions.get(next);

        float aLeft, aRight, bLeft, bRight;
        if (mMode == MODE_EXACTLY) {
            aLeft = a.exactCenterX() - mLineWidth / 2;
            aRight = a.exactCenterX() + mLineWidth / 2;
            bLeft = b.exactCenterX() - mLineWidth / 2;
            bRight = b.exactCenterX() + mLineWidth / 2;
        } else {
            aLeft = a.left;
            aRight = a.right;
            bLeft = b.left;
            bRight = b.right;
        }
        mLineRect.left = aLeft + (bLeft - aLeft) * positionOffset;
        mLineRect.right = aRight + (bRight - aRight) * positionOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        mLineRect.top = mLineRect.bottom - mLineHeight;

        int colorA = mColors[current % mColors.length];
        int colorB = mColors[next % mColors.length];
        mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, colorA, colorB));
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
