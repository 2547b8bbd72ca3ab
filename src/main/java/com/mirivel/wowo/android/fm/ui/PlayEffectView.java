/*
 * Draws three bars from the bottom of the view. While playing, a runnable posted on the view steps
 * through four height frames every 120 ms and redraws; otherwise the bars use STILL. setPlay,
 * attach and detach each remove the runnable before posting it again, so at most one is queued.
 */
package com.mirivel.wowo.android.fm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.util.DisplayUtil;

/**
 * 正在播放的标识：三根竖条，播放时高低跳动，暂停时停在固定高度。
 */
public class PlayEffectView extends View {
    private static final int BAR_COUNT = 3;
    private static final long FRAME_MS = 120;
    /**
     * Each row holds the three bar heights as fractions of the view height.
     */
    private static final float[][] FRAMES = {
            {0.4f, 0.9f, 0.6f}, {0.7f, 0.5f, 1.0f}, {1.0f, 0.3f, 0.7f}, {0.6f, 0.8f, 0.4f}
    };
    private static final float[] STILL = {0.5f, 0.8f, 0.6f};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPlay;
    private int mFrame;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame = (mFrame + 1) % FRAMES.length;
            invalidate();
            // Reposts only while playing, so setPlay(false) lets the loop end.
            if (mPlay) postDelayed(this, FRAME_MS);
        }
    };

    public PlayEffectView(Context context) {
        this(context, null);
    }

    public PlayEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xfff6e24b);
    }

    public void setPlay(boolean play) {
        // An unchanged value returns early, so repeated calls do not restart the animation.
        if (mPlay == play) return;
        mPlay = play;
        removeCallbacks(mTick);
        if (play) {
            post(mTick);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending tick, so a view reattached while playing restarts it here.
        removeCallbacks(mTick);
        if (mPlay) post(mTick);
    }

    /**
     * wrap_content 时取 14dp 见方。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an exact size from the parent and caps the 14dp at an AT_MOST limit.
        int size = DisplayUtil.dip2px(getContext(), 14);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // Bars and gaps share the width in five equal slots: with w = 35, slot is 7, and the bars
        // cover 0–7, 14–21 and 28–35.
        float slot = w / (float) (BAR_COUNT * 2 - 1);
        float[] heights = mPlay ? FRAMES[mFrame] : STILL;
        for (int i = 0; i < BAR_COUNT; i++) {
            float left = i * 2 * slot;
            // The top is h·(1 − height), so 1.0 fills the view and 0.3 fills its bottom 30%.
            canvas.drawRect(left, h * (1 - heights[i]), left + slot, h, mPaint);
        }
    }
}
