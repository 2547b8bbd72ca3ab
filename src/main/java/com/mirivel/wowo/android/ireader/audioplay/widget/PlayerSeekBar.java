/*
 * A seek bar made of a RightOffProgressView track and a text indicator that moves along it by
 * percent. All touches are taken here. A DOWN inside the indicator's column is consumed, and later
 * MOVE events turn x into progress and report it. UP or CANCEL reports the end. Reports go to a
 * SeekBar.OnSeekBarChangeListener with null as the SeekBar argument. setProgress derives percent
 * from max, so setMax should come first.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;

public class PlayerSeekBar extends FrameLayout {
    private static final String TAG = "PlayerSeekBar";
    private RightOffProgressView mPlayerSeekBar;
    private TextView mIndicatorTv;
    private long progress = 0;
    private long max = 100;
    private float percent = 0f;
    private int padding;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach true adds the track and indicator as children, which the
        // findViewById calls below need.
        LayoutInflater.from(context).inflate(R.layout.seek_bar_thum_text, this, true);
        setBackgroundColor(0xffffffff);
        mPlayerSeekBar = findViewById(R.id.off_progress);
        mIndicatorTv = findViewById(R.id.indicator_tv);
        ViewCompat.setElevation(mIndicatorTv, DisplayUtil.dip2px(context, 1));
        padding = DisplayUtil.dip2px(context, 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's own layout is not called, so children are placed only here. The
        // indicator's width is then passed to the track as its offset.
        layoutChildren();
        int off = mIndicatorTv.getWidth();
        mPlayerSeekBar.setOff(off);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Example: progress 30 with max 120 gives percent 0.25.
        this.percent = this.progress * 1f / max;
        mPlayerSeekBar.setProgress(progress);
        invalidate();
        reLayoutIndicator();
    }

    public void setIndicator(String indicator) {
        mIndicatorTv.setText(indicator);
    }

    public void setMax(int max) {
        this.max = max;
        this.mPlayerSeekBar.setMax(max);
    }

    public long getProgress() {
        return progress;
    }

    public long getMax() {
        return max;
    }

    void layoutChildren() {
        mPlayerSeekBar.layout(padding, 0, getWidth() - padding, getHeight());
        reLayoutIndicator();
    }

    private void reLayoutIndicator() {
        int width = mIndicatorTv.getMeasuredWidth();
        int height = mIndicatorTv.getMeasuredHeight();
        // Centred vertically, then raised by half of 1dp.
        int top = (int) ((getHeight() - height) / 2f) - DisplayUtil.dip2px(getContext(), 1) / 2;
        // The indicator travels width - padding - indicator width. Example: width 300, padding 1,
        // indicator 40 gives travel 259. Percent 0.5 gives left 130, and percent 1 is capped at
        // 259, so right is 299.
        int left = Math.min(getWidth() - padding - width, (int) (percent * (getWidth() - padding - width)) + padding);

        int right = Math.min(left + width, getWidth() - padding);
        int bottom = top + height;
        mIndicatorTv.layout(left, top, right, bottom);
        // The hit area spans the full height, so a DOWN above or below the indicator in its column
        // also starts a drag.
        mIndicatorRect.set(left, 0, right, getHeight());
    }

    private final Rect mIndicatorRect = new Rect();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps the children from ever handling touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.v(TAG, "onTouchEvent" + format(event));
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Stops ancestors from taking the drag over, such as a scrolling parent.
                requestDisallowInterceptTouchEvent(true);
                // Uses the full width, not the padded track, and clamps to 0..1 for drags outside
                // the view. Example: width 300 and x 150 give 0.5, so with max 100 progress is 50.
                percent = Math.min(1, Math.max(0, x * 1f / (getWidth())));
                progress = (long) (max * percent);
                // setProgress recomputes percent and moves the indicator before the listener hears
                // the new value, which is reported with fromUser true.
                setProgress((int) progress);
                callProgress();

                return true;
            case MotionEvent.ACTION_DOWN:
                //按在指示器上才开始拖动
                if (mIndicatorRect.contains(x, y)) {
                    callSTart();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Reports the stop, then still falls through to super.onTouchEvent.
                callEnd();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Used only to label events in the verbose log.
     */
    private String format(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";
            case MotionEvent.ACTION_UP:
                return "UP";
            case MotionEvent.ACTION_MOVE:
                return "MOVE";
            case MotionEvent.ACTION_CANCEL:
                return "CANCEL";
            default:
                return "UNKONW";
        }
    }

    /**
     * Listener callbacks receive null for the SeekBar, so listeners must not use that argument.
     */
    private void callEnd() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(null);
        }
    }

    private void callProgress() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(null, (int) progress, true);
        }
    }

    private void callSTart() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(null);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.mOnSeekBarChangeListener = listener;
    }

}
