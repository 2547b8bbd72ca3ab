/*
 * Uses DigitalClock as a countdown to endTime. tryBegin starts a Handler ticker that shows the
 * remaining time as HH:MM:SS each second, tells the listener once when five minutes remain and
 * again when the count reaches zero. setEndTime and setClockListener belong before attachment,
 * because onAttachedToWindow starts the ticker and the ticker calls mClockListener directly.
 * Detaching sets mTickerStopped so pending ticks return at once, and an observer on system
 * settings recomputes the 12/24-hour format.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

public class CustomDigitalClock extends DigitalClock {
    private final static String m12 = "h:mm aa";
    private final static String m24 = "K:mm";
    private Calendar mCalendar;
    private String mFormat;

    private FormatChangeObserver mFormatChangeObserver;

    private Runnable mTicker;
    private Handler mHandler;
    private long endTime;

    private boolean mTickerStopped = false;

    public CustomDigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        mFormatChangeObserver = new FormatChangeObserver();
        // Registered here at construction, and re-registered on each attach.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);

        setFormat();
    }

    /**
     * Any previously posted tick is removed before a new Runnable is created, so repeated calls
     * keep a single tick chain.
     */
    public void tryBegin() {
        mTickerStopped = false;

        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mTicker != null) {
            mHandler.removeCallbacks(mTicker);
        }

        /* 每秒更新显示 */
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped)
                    return;
                long mTime = System.currentTimeMillis();//获取当前时间 
                // Whole seconds are compared, so this fires only on a tick inside the second
                // exactly 300 s before endTime. With endTime 1,000,300,000 ms it fires while now
                // is between 1,000,000,000 and 1,000,000,999. A tick that skips that second never
                // fires it.
                if (mTime / 1000 == endTime / 1000 - 300) {
                    mClockListener.remainFiveMinute();
                }
                // Integer division truncates: 1.9 s left shows as 00:00:01, and zero is reached
                // during the final second.
                long srcTime = (endTime - mTime) / 1000;
                if (srcTime == 0) {
                    setText("00:00:00");
                    // onDetachedFromWindow stops later ticks and unregisters the observer before
                    // timeEnd fires. When endTime has already passed, srcTime is negative, the
                    // text stays at zero and no callback fires.
                    onDetachedFromWindow();
                    mClockListener.timeEnd();
                } else if (srcTime < 0) {
                    setText("00:00:00");
                } else {
                    setText(dealTime(srcTime));
                }
                invalidate();
                /* 计算下一次时间 */
                long now = SystemClock.uptimeMillis();
                // The next tick is aligned to the next whole second of uptime; an uptime of 12,345
                // ms schedules it at 13,000.
                long next = now + (1000 - now % 1000);
                mHandler.postAtTime(mTicker, next);

            }
        };
        mTicker.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        tryBegin();
    }


    /**
     * Splits the seconds into hours, minutes and seconds within one day. Whole days are not shown,
     * so 90,061 s (1 d 1 h 1 min 1 s) displays as 01:01:01.
     */
    private static String dealTime(long srcTime) {
        StringBuffer returnTime = new StringBuffer();

        long day = srcTime / 86400;
        long hour;
        long min;
        long secondary;

        hour = (srcTime % 86400) / 3600;
        min = ((srcTime % 86400) % 3600) / 60;
        secondary = ((srcTime % 86400) % 3600) % 60;
        String.valueOf(day);
        String hour1 = timeStrFormat(String.valueOf(hour));
        String min1 = timeStrFormat(String.valueOf(min));
        String secondary1 = timeStrFormat(String.valueOf(secondary));
        returnTime
                .append(hour1)
                .append(":")
                .append(min1)
                .append(":")
                .append(secondary1)
                ;
        return returnTime.toString();
    }

    /**
     * Pads a one-character string with a leading zero and returns longer strings unchanged, so 7
     * becomes 07.
     */
    private static String timeStrFormat(String timeStr) {
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
        }
        return timeStr;
    }


    /**
     * Absolute time in milliseconds on the same base as System.currentTimeMillis, because the
     * ticker subtracts that value.
     */
    public void setEndTime(long time) {
        this.endTime = time;
    }

    /**
     * 当布局图中的控件被系统销毁时执行.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The ticker itself also calls this when the count reaches zero.
        super.onDetachedFromWindow();
        /* 停止计时 */
        mTickerStopped = true;
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }

    /**
     * 读取系统的时间和格式.
     */
    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    /**
     * 设置当前时间的格式
     */
    private void setFormat() {
        if (get24HourMode()) {
            mFormat = m24;
        } else {
            mFormat = m12;
        }
    }

    /**
     * Every change under system settings recomputes mFormat from the 24-hour setting.
     */
    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            setFormat();
        }
    }


    public void setClockListener(ClockListener clockListener) {
        mClockListener = clockListener;
    }


    private ClockListener mClockListener;


    public interface ClockListener {
        void remainFiveMinute();

        void timeEnd();
    }
}
