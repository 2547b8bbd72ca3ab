/*
 * Draws a circular player background in the top-left square whose side mSize is the smaller of
 * width and height. It paints a translucent full ring with a progress arc over it at the edge,
 * then a thick dark band just inside with eight thin concentric circles across it. Stroke widths
 * are fractions of mSize, recomputed on each size change. Progress is mProgress/mMax swept
 * clockwise from twelve o'clock. setProgress triggers a redraw, while setMax only stores the value
 * for onDraw to read next time.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.util.DisplayUtil;

public class PlayerWindowBgView extends View {
    /**
     * With the default mMax of 360, a progress of 90 sweeps a quarter turn until setMax changes
     * the scale.
     */
    private long mProgress=0,mMax=360;
    private Paint mOutStatePaint,mEraserPaint,mMiddlePaint,mMiddleLinePaint;
    private static final float MIDDLE_CIRCLE=0.2f;
    private static final float OUT_CIRCLE=0.06f;
    private static final int MIDDLE_LINE_CIRCLE_COUNT=7;//中间圆内部画的小圆圈数量
    private int mSize;
    public PlayerWindowBgView(Context context) {
        this(context,null);
    }

    public PlayerWindowBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOutStatePaint=new Paint();
        mOutStatePaint.setColor(0x88C2C2C2);
        mOutStatePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mOutStatePaint.setStyle(Paint.Style.STROKE);

        mEraserPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        mEraserPaint.setColor(0xFFFFFFFF);

        mMiddlePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddlePaint.setColor(0xFF000000);
        mMiddlePaint.setStyle(Paint.Style.STROKE);

        mMiddleLinePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddleLinePaint.setColor(0xFF2A2A2A);
        mMiddleLinePaint.setStyle(Paint.Style.STROKE);
        mMiddleLinePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(),1.5f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Taking the smaller side keeps every circle inside the view; on a 200x300 view mSize is
        // 200 and drawing leaves the extra 100 px empty.
        mSize=Math.min(getWidth(),getHeight());
        updatePaint();
    }

    private void updatePaint(){
        // For mSize 200 the dark band is 40 px thick and the outer ring 12 px.
        float middleStroke=mSize*MIDDLE_CIRCLE;
        mMiddlePaint.setStrokeWidth(middleStroke);
        float outCircleStroke=mSize*OUT_CIRCLE;
        mOutStatePaint.setStrokeWidth(outCircleStroke);
    }
    public void setProgress(long progress){
        mProgress=progress;
        invalidate();
    }
    public void setMax(long max){
        mMax=max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOutCircle(canvas);
        drawMiddleCircle(canvas);
    }
    private void drawOutCircle(Canvas canvas){
        float outCircleStroke=mSize*OUT_CIRCLE;
        float outCirclePad=outCircleStroke/2;
        mOutStatePaint.setColor(0x88C2C2C2);
        canvas.drawCircle(mSize/2f,mSize/2f,mSize/2f-outCirclePad,mOutStatePaint);

        // Float division: progress 180 of max 360 gives 0.5, a 180-degree sweep ending at six
        // o'clock.
        float progress=mProgress*1f/mMax;
        mOutStatePaint.setColor(0xFFFCDD00);
        // The four-float drawArc overload needs API 21, so on older devices only the background
        // ring shows.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // useCenter with a stroke style outlines the wedge including its radii to the centre;
            // the filled eraser disc drawn next covers those radii, leaving only the part on the
            // ring.
            canvas.drawArc(outCirclePad, outCirclePad, mSize-outCirclePad, mSize-outCirclePad, -90f, progress * 360f, true, mOutStatePaint);
        }
        //画出圆中间掏空,否则下面的canvas绘制会被挡住
        canvas.drawCircle(mSize/2f,mSize/2f,mSize/2f-outCircleStroke,mEraserPaint);
    }
    private void drawMiddleCircle(Canvas canvas){
        float outCircleStroke=mSize*OUT_CIRCLE;//外圆线条粗
        float middleStroke=mSize*MIDDLE_CIRCLE;//中圆线条粗
        float middlePad=middleStroke/2;//中圆线条粗一半
        // With mSize 200 the band's centre radius is 100-12-20=68, so it spans radii 48 to 88 and
        // touches the inside of the outer ring.
        canvas.drawCircle(mSize/2f,mSize/2f,mSize/2f-outCircleStroke-middlePad,mMiddlePaint);

        float middleLineRadius=mSize/2f-outCircleStroke;
        float interval=middleStroke/MIDDLE_LINE_CIRCLE_COUNT;
        // The loop is inclusive, drawing eight circles from radius 88 down to 48 in steps of 40/7
        // px for mSize 200, so the first and last sit on the band's edges.
        for (int i=0;i<=MIDDLE_LINE_CIRCLE_COUNT;i++){
            canvas.drawCircle(mSize/2f,mSize/2f,middleLineRadius-interval*i,mMiddleLinePaint);
        }
    }
}
