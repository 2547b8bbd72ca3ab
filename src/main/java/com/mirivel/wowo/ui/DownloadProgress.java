/*
 * Draws a horizontal pill-shaped progress bar with a gradient fill and a centered percentage
 * label. Measuring sets the size and builds the background rectangle that drawing needs, so a draw
 * before the first measure has no rectangle. setProgress stores a clamped value and asks for a
 * redraw. Each draw works out the filled width and the label from progress divided by max.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgress extends View {
    private static final String TAG="DownloadProgress";
    private float mMax;
    private float mProgress;
    private int[] mSelectColor = new int[]{0xFFF9D749,0xFFF4B840};
    private RectF mBackRectF;
    private Paint mPaint;
    private int mWidth,mHeight;
    private int mTextColor=0xFF815E1D;

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Max starts at 10, so without setMax a progress of 3 shows 30%.
        mMax = 10f;
        init();

    }


    private void initRectf() {
        mBackRectF = new RectF(0,0,mWidth,mHeight);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The division is done in integers before the float; a 30-pixel height gives a corner
        // radius of 15, which rounds the ends into half circles.
        float r= mHeight/2;
        mPaint.setColor(0xfff5f5f5);
        canvas.drawRoundRect(mBackRectF,r,r,mPaint);
        float s = mProgress/mMax;

        int mark = 0;
        int[] colors = new int[mSelectColor.length];
        System.arraycopy(mSelectColor, mark, colors, 0, mSelectColor.length);


        // The filled width scales with the fraction, so a width of 200 and a fraction of 0.3 give
        // 60 pixels.
        RectF selectRectF = new RectF(0+mark, 0, (mWidth-mark )*s, mHeight);
        int lar = 3;
        // The gradient runs diagonally from a 3-pixel inset to the end of the fill and is mirrored
        // beyond it.
        LinearGradient gradient = new LinearGradient(0+lar,0+lar,(mWidth-lar)*s,mHeight-lar,colors,null, Shader.TileMode.MIRROR);
        mPaint.setShader(gradient);
        canvas.drawRoundRect(selectRectF,r,r,mPaint);
        drawText(canvas);
        // Reset clears the shader and text settings left by this draw, and antialiasing is then
        // turned back on.
        mPaint.reset();
        mPaint.setAntiAlias(true);

    }

    private void drawText(Canvas canvas) {
        mPaint.setShader(null);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(dipToPx(13));

        // The percent is truncated, so 2.99 of 10 shows 29%.
        String progressStr = (int) (mProgress/mMax*100)+"%";
        float[] widths = new float[progressStr.length()];
        mPaint.getTextWidths(progressStr,widths);
        float textPx = 0;
        for (float i:widths){
            textPx += i;
        }
        float textX = (mWidth/2) - textPx/2;
        Paint.FontMetrics f=mPaint.getFontMetrics();
        float textHeight = f.bottom- f.top;
        // The baseline is placed so that the font's top-to-bottom box sits centered vertically in
        // the bar.
        float textY = (mHeight/2) + (textHeight/2) - f.bottom;
        canvas.drawText(progressStr,textX,textY,mPaint);
    }

    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 13dp at density 1.5 gives 19.5 plus 0.5, which is 20 pixels.
        return (int)((float)dip * density + (dip >= 0 ? 1 : -1) * 0.5F);
    }

    public void setMax(float max) {
        mMax = max;
    }
    public void setProgress(float progress){
        // Values above max are stored as max; lower values, negatives included, are stored as
        // given.
        mProgress = progress>mMax?mMax:progress;
        invalidate();
    }
    public float getMax(){
        return mMax;
    }
    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST){
            mWidth = widthSize;
        }else{
            mWidth = 0;
        }
        // Unless the height is exact the bar takes 15dp, and an unspecified width falls back to 0.
        if(heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            mHeight = dipToPx(15);
        }else{
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth,mHeight);
        initRectf();
    }
}
