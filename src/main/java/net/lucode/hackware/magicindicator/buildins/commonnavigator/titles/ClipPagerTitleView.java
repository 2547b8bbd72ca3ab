/*
 * Draws a single line of text in mTextColor, then draws it again in CLIP_COLOR, clipped to the
 * part of the width that the selection currently covers. onEnter and onLeave set how much is
 * covered and from which side. onSelected and onDeselected do nothing, so the look stays as the
 * last enter or leave call left it. The measured size is the text's glyph width plus padding, and
 * the font's ascent-to-descent height plus padding.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text tab drawn in the text colour, with the part covered by the sliding selection drawn in the
 * clip colour instead, so the text changes colour exactly where the indicator passes over it.
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {

    /**
     * Fixed colour with no setter.
     */
    private static final int CLIP_COLOR = 0xFFFFFFFF;

    private String mText;
    private int mTextColor = 0xFF000000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    /** Covered fraction of the width, and from which side it is covered. */
    private float mClipPercent;
    private boolean mClipFromLeft = true;

    public ClipPagerTitleView(Context context) {
        super(context);
        mPaint.setTextSize(UIUtil.dip2px(context, 16));
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }

    /** Text size in px. */
    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setFakeBoldText(boolean fakeBold) {
        mPaint.setFakeBoldText(fakeBold);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureText();
        int width = mTextBounds.width() + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Height comes from the font metrics rather than the glyph bounds, so tabs with different
        // text have the same height.
        int height = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void measureText() {
        // A null text is measured as empty, so the view is only as wide as its padding; onDraw
        // draws nothing in that case.
        String text = mText == null ? "" : mText;
        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) {
            return;
        }
        measureText();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centres the glyphs rather than the advance: with width 100, bounds width 60 and
        // bounds.left 2, x = 20 - 2 = 18, so the ink starts at 20.
        float x = (getWidth() - mTextBounds.width()) / 2f - mTextBounds.left;
        // Centres the baseline between ascent and descent: height 40, ascent -15, descent 5 gives
        // y = (40 - 5 + 15) / 2 = 25, so the text spans 10 to 30.
        float y = (getHeight() - fm.descent - fm.ascent) / 2f;

        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y, mPaint);

        if (mClipPercent <= 0) {
            return;
        }
        // The save and restore keep the clip from carrying over to later drawing on this canvas.
        int save = canvas.save();
        // Width 100 with mClipPercent 0.3 covers pixels 0 to 30 from the left, or 70 to 100 from
        // the right.
        float covered = getWidth() * mClipPercent;
        if (mClipFromLeft) {
            canvas.clipRect(0, 0, covered, getHeight());
        } else {
            canvas.clipRect(getWidth() - covered, 0, getWidth(), getHeight());
        }
        mPaint.setColor(CLIP_COLOR);
        canvas.drawText(mText, x, y, mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Moving right, the selection comes in over this title's left side.
        mClipFromLeft = leftToRight;
        mClipPercent = enterPercent;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Moving right, the selection goes out over this title's right side.
        mClipFromLeft = !leftToRight;
        // Leaving by 0.25 still leaves 0.75 covered, on the side the selection exits from.
        mClipPercent = 1f - leavePercent;
        invalidate();
    }
}
