/*
 * Draws a badge: a filled five-point shape in the background color, then optional white text
 * centered over its upper part. Color and text come from the vv_backColor and vv_text attributes
 * or from the setters. onDraw picks a text size by repeated measurement in calcTextSize, which
 * resets the shared mPaint, so onDraw sets the paint up again before drawing the text.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.R;

public class VipView extends View {
    private final String TAG = "VipView";

    public static final int ABS_TEXT_SIZE = 20;
    public static final int DEFAULT_TEXT_SIZE = 20;
    public static final int FOREVER_VIP_BG_COLOR = 0xFFFDDD00;
    public static final int TEMP_VIP_BG_COLOR = 0xFF4A90E2;
    /**
     * These divide the view size: a fourth of the width and 1/2.8 of the height locate the shape's
     * upper corners and shoulders.
     */
    private final float X_BILV = 4F;
    private final float Y_BILV = 2.8F;
    Paint mPaint = null;
    private String mText = "";
    private int mBackColor = FOREVER_VIP_BG_COLOR;

    public int getBackColor() {
        return mBackColor;
    }

    public void setBackColor(int mBackColor) {
        this.mBackColor = mBackColor;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public VipView(Context context) {
        this(context, null);
    }

    public VipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VipView);
        // vv_text may be absent, leaving mText null; onDraw treats null like empty and draws only
        // the shape.
        mBackColor = a.getColor(R.styleable.VipView_vv_backColor, FOREVER_VIP_BG_COLOR);
        mText = a.getString(R.styleable.VipView_vv_text);
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBackColor);
        mPaint.setStyle(Paint.Style.FILL);
        int width = getWidth();
        int height = getHeight();
        float totalWidth = width;
        float singElementXWidth = totalWidth / X_BILV;
        float singElementYWidth = height / Y_BILV;
        // The outline runs left shoulder, top-left corner, top-right corner, right shoulder,
        // bottom center point; e.g. 120x56 gives corners at x=30 and 90, shoulders at y=20 and the
        // point at (60,56).
        Path path = new Path();
        path.moveTo(0, singElementYWidth);
        path.lineTo(singElementXWidth, 0);
        path.lineTo(totalWidth - singElementXWidth, 0);
        path.lineTo(totalWidth, singElementYWidth);
        path.lineTo(width/2, height);
        path.close();
        canvas.drawPath(path, mPaint);

        String text = mText;
        if(TextUtils.isEmpty(text)){
            return;
        }

        // 获取合适的字体
        int dynamicTextWidth = (int) (width / 1.7);
        // The text aims for width/1.7, searching from a starting size of 40 with at most 500
        // steps.
        int textSize = calcTextSize(text,mPaint, dynamicTextWidth, 40, true , 500, 0);

        // 获取用于显示文本的矩形块
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        // Centers the text's top-to-bottom box in the height minus half a shoulder depth; e.g.
        // height 56, shoulder 20, top -30, bottom 8 gives (56-10-8+30)/2 = 34.
        int ypos = (height - (int)(singElementYWidth/2) - fontMetricsInt.bottom- fontMetricsInt.top) / 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, width / 2, ypos, mPaint);
    }

    /**
     * Steps the size by one per call, up when the text is more than 20 px narrower than the target
     * and down when wider, and returns once it is within 20 px below the target. The counter caps
     * the calls at maxReverseCount and returns the current size; a negative size yields 20. The
     * first call already steps 40 to 41 before measuring.
     */
    private int calcTextSize(String text,Paint paint,int dynamicTextWidth,int initTextSize, boolean isBoundLarge,int maxReverseCount , int currentReverseCount){
        currentReverseCount++;
        if(currentReverseCount > maxReverseCount){
            return initTextSize;
        }
        if( initTextSize < 0) {
            return 20;
        }
        // reset clears the caller's paint settings, so measuring uses the default typeface and
        // flags.
        paint.reset();
        initTextSize = isBoundLarge ? (initTextSize + 1) : (initTextSize -1 );
        Rect bounds = new Rect();
        paint.setTextSize(initTextSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        if (textWidth > dynamicTextWidth) {// 找合适的大小，大的话要变小
            return calcTextSize(text , paint, dynamicTextWidth,initTextSize,false,maxReverseCount,currentReverseCount);
        } else if ((dynamicTextWidth - textWidth) < 20) {
            return initTextSize;
        } else {// 找合适的大小，小的话适当增大
            return calcTextSize(text , paint, dynamicTextWidth,initTextSize,true,maxReverseCount,currentReverseCount);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        boolean focused = isFocused();
        boolean selected = isSelected();
        // Pressed, focused or selected states dim the whole view to 30% opacity.
        float alpha = (pressed || focused || selected) ? 0.3f : 1f;
        setAlpha(alpha);
    }
}
