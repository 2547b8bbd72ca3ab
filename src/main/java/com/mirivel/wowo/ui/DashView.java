/*
 * Draws one light gray vertical dashed line down the horizontal center of the view, spanning its
 * full height.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.util.DisplayUtil;

public class DashView extends View {
    private int mLineWidth = 20;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp wide, replacing the field's starting value, and the dashes are 3dp
        // long with 4dp gaps, both scaled from the 1dp pixel size.
        mLineWidth = DisplayUtil.dip2px(context, 2);
        mPaint.setStrokeWidth(mLineWidth);
        int value = DisplayUtil.dip2px(context, 1);
        mPaint.setPathEffect(new DashPathEffect(new float[]{value * 3, value * 4}, 0)); //设置虚线效果
        mPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The reused path is cleared on each draw so segments from earlier frames don't pile up.
        mPath.reset();
        // Integer division, so a width of 9 puts the line at x 4.
        int startX = getWidth() / 2;
        mPath.moveTo(startX, 0);
        mPath.lineTo(startX, getHeight());
        canvas.drawPath(mPath, mPaint);  //绘制连接线
    }

}
