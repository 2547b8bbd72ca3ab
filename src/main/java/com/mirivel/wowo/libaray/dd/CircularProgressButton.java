package com.mirivel.wowo.libaray.dd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that shows progress: at 0 it is a normal button, from 1 to 99 it draws a progress arc
 * in place of its text, at 100 it is complete and at -1 it shows an error state; both end states
 * disable it.
 */
public class CircularProgressButton extends AppCompatButton {

    private int mProgress;
    private final StateManager mStateManager;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private CharSequence mIdleText;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        mIdleText = getText();
        mStateManager = new StateManager(this);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        if (mProgress == 0 && progress != 0) {
            mIdleText = getText();
        }
        mProgress = progress;
        mStateManager.saveProgress(this);
        if (progress == 0) {
            setText(mIdleText);
            setEnabled(true);
        } else if (progress > 0 && progress < 100) {
            setText("");
        } else {
            setText(mIdleText);
            setEnabled(false);
        }
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The system restores the enabled flag; progress is reapplied from the saved snapshot.
        mStateManager.checkState(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 0 && mProgress < 100) {
            float size = Math.min(getWidth(), getHeight()) * 0.6f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mArcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            mArcPaint.setColor(getCurrentTextColor());
            canvas.drawArc(mArcRect, -90, 360f * mProgress / 100f, false, mArcPaint);
        }
    }
}
