/*
 * Draws a circular progress indicator. The constructor sets mPaint up as a ring stroke of
 * circleWidth and mProgressPaint as a fill. onDrawProgress draws that ring, then a pie slice of
 * progress * 360 degrees starting at the top, clipped so only an outer band circleWidth wide
 * shows.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import com.mirivel.wowo.util.DisplayUtil;

public class CircleProgressView extends AbsProgressView {
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleWidth = DisplayUtil.dip2px(getContext(), 3);

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(0xFFFCDD00);

        mPaint.setColor(0xFFEFEFEF);
        mPaint.setStrokeWidth(circleWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawProgress(float progress, Canvas canvas, Paint paint) {
        // The stroke is centred on the radius, so the radius shrinks by half the width to keep it
        // inside the view: a 100px view with a 6px width gives radius 47, covering 44 to 50.
        float off = circleWidth / 2;
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mWidth / 2f - off, paint);

        canvas.save();
        // Rotating by -90 degrees moves the arc's 0-degree start from the right side to the top.
        canvas.rotate(-90f, mWidth / 2f, mHeight / 2f);
        Path path = new Path();
        path.addCircle(mWidth / 2f, mHeight / 2f, mWidth / 2f - circleWidth, Path.Direction.CCW);//注意Direction
        canvas.clipPath(path, Region.Op.DIFFERENCE);//去掉内圆

        // This drawArc overload with float bounds exists only from API 21; below that no slice is
        // drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(0, 0, mWidth, mHeight, 0, progress * 360, true, mProgressPaint);//绘制扇形
        }

        canvas.restore();
    }
}
