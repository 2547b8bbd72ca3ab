package com.mirivel.wowo.android.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Code input drawn as a row of blanks, one per character of the allowed length (the length filter,
 * 4 when none is set). Each typed character fills the next blank; the blank to be filled next is
 * underlined in the accent colour.
 */
public class FillBlankView extends AppCompatEditText {

    private static final int DEFAULT_COUNT = 4;
    private static final int COLOR_BLANK = 0xFFD8D8D8;
    private static final int COLOR_CURRENT = 0xFFF7DE24;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCount = DEFAULT_COUNT;
    private float mBlankSpace = -1;

    public FillBlankView(Context context) {
        this(context, null);
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(getFilters());
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        mLinePaint.setStrokeWidth(dp(2));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The gap between two blanks, in px.
     */
    public void setBlankSpace(int space) {
        mBlankSpace = space;
        invalidate();
    }

    /**
     * The number of blanks follows the length filter.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
        mCount = DEFAULT_COUNT;
        if (filters != null) {
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    mCount = Math.max(1, ((InputFilter.LengthFilter) filter).getMax());
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At least tall enough for the digits and the underline.
        int minHeight = (int) (getTextSize() * 2);
        if (getMeasuredHeight() < minHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is drawn into the blanks below instead of the usual single line.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = mBlankSpace >= 0 ? mBlankSpace : dp(12);
        float cell = (width - gap * (mCount - 1)) / mCount;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();

        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = getPaddingTop() + height / 2f - (metrics.ascent + metrics.descent) / 2;

        for (int i = 0; i < mCount; i++) {
            float left = getPaddingLeft() + i * (cell + gap);
            mRect.set(left, getPaddingTop(), left + cell, getPaddingTop() + height);
            mLinePaint.setColor(i == length && isFocused() ? COLOR_CURRENT : COLOR_BLANK);
            canvas.drawLine(mRect.left, mRect.bottom - dp(1), mRect.right, mRect.bottom - dp(1), mLinePaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), mRect.centerX(), baseline, mTextPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Characters are always added at the end.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
