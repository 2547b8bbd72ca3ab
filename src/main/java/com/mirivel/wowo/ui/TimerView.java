/*
 * Counts down a number of seconds, one step per second, and shows what is left as HH:MM:SS, or as
 * MM:SS when the hour is zero in MODE_NOT_SHOW_HOUR. beginTimer draws the start value and posts
 * mTicker on mHandler. Each tick redraws, decrements mTime and posts itself again while the view
 * is attached, and calls TimerEvent.timeEnd once mTime reaches 0. cancel stops the ticks without
 * calling timeEnd.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 计时器
 */

public class TimerView extends AppCompatTextView {
    private static final String TAG = "TimerView";

    public static final int MODE_DEFAULT = 0;
    /**
     * 不显示时
     */
    public static final int MODE_NOT_SHOW_HOUR = 1;
    public static final String DEFAULT_TEXT = "00:00:00";
    public static final String SHOW_HOUR_TEXT = "00:00";

    private int mMode = MODE_DEFAULT;
    /**
     * Handler() binds to the looper of the thread that builds the view, so ticks and setText run
     * on that thread.
     */
    private Handler mHandler = new Handler();
    private TimerEvent mTimerEvent;

    /**
     * Cleared on detach: ticks then skip setText and stop posting themselves again, so the
     * countdown halts while the view is off the window.
     */
    private boolean mVisibility2User = true;
    /**
     * Seconds left, or -1 before the first beginTimer; beginTimer removes a pending tick only when
     * mTime >= 0.
     */
    private long mTime = -1;

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode){
        mMode = mode;
    }

    public long getTime() {
        return mTime;
    }

    public void setTimerEvent(TimerEvent timerEvent) {
        mTimerEvent = timerEvent;
    }

    private final Runnable mTicker = new Runnable() {
        public void run() {
            // Trace for beginTimer(2): 00:00:02 is drawn at once, this tick draws 00:00:01 and
            // leaves mTime at 0, and the tick after that returns here and calls timeEnd without
            // redrawing.
            if (mTime <= 0){
                if (mTimerEvent != null){
                    mTimerEvent.timeEnd();
                }
                return;
            }
            onChangeTime();
            mTime--;
            if (mVisibility2User) {
                mHandler.postDelayed(mTicker, 1000);
            }
        }
    };

    private void onChangeTime(){
        if (mVisibility2User) {
            setText(formatTime(mTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mVisibility2User = true;
        setText(formatTime(mTime));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisibility2User = false;
    }

    /**
     * Example: 3725 s gives 01:02:05; in MODE_NOT_SHOW_HOUR, 125 s drops the "00:" hour and gives
     * 02:05. Whole days are not printed, so 90000 s shows 01:00:00.
     */
    private String formatTime(long timeS){
        if (timeS <= 0){
            return mMode == MODE_DEFAULT ? DEFAULT_TEXT : SHOW_HOUR_TEXT;
        }

        StringBuilder sb = new StringBuilder();
        //天
        long day = timeS / (24 * 60 * 60);
        //小时
        long hour = (timeS % (24 * 60 * 60)) / (60 * 60);
        //分钟
        long min = ((timeS % (24 * 60 * 60)) % (60 * 60)) / 60;
        //秒
        long second = ((timeS % (24 * 60 * 60)) % (60 * 60)) % 60;

        String dayStr = String.valueOf(day);
        String hourStr = timeStrFormat(String.valueOf(hour)) + ":";
        if ("00:".equals(hourStr) && mMode == MODE_NOT_SHOW_HOUR){
            hourStr = "";
        }
        sb.append(hourStr);
        String minStr = timeStrFormat(String.valueOf(min));
        sb.append(minStr).append(":");
        String secondStr = timeStrFormat(String.valueOf(second));
        sb.append(secondStr);
        return sb.toString();
    }

    private String timeStrFormat(String time){
        return time.length() == 1 ? "0" + time : time;
    }

    public void beginTimer(long t) {
        if (mTime >= 0){
            mHandler.removeCallbacks(mTicker);
        }
        mTime = t;
        if (t <= 0){
            onChangeTime();
            if (mTimerEvent != null){
                mTimerEvent.timeEnd();
            }
            return;
        }
        onChangeTime();
        // The start value is drawn now and decremented before the first post, so the tick one
        // second later shows t-1.
        mTime--;
        mHandler.postDelayed(mTicker, 1000);
    }

    public void cancel() {
        // Leaves mTime at 0 and does not call timeEnd; a later beginTimer removes any tick still
        // queued.
        mTime = 0;
        mHandler.removeCallbacks(mTicker);
    }

    public interface TimerEvent{
        void timeEnd();
    }
}
