/*
 * Counts down to an end time given in epoch milliseconds and measures what is left against the
 * server clock. beginTimer(long) requests getSystemTime through HttpReq and reads its "time" field
 * with handMillsJson. It falls back to System.currentTimeMillis when that gives no positive value
 * or the request fails, then passes both values to beginTimer(long, long). That method converts
 * them to whole seconds and starts mTicker on mHandler. mRequestSeq lets only the newest request
 * start a count, and endMills lets a reattached view start again from the stored end time.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计时器
 */

public class TimerView2 extends AppCompatTextView {
    private static final String TAG = "TimerView";

    public static final int MODE_DEFAULT = 0;
    /**
     * 不显示时
     */
    public static final int MODE_NOT_SHOW_HOUR = 1;
    public static final String DEFAULT_TEXT = "00:00:00";
    public static final String SHOW_HOUR_TEXT = "00:00";

    private int mMode = MODE_DEFAULT;
    private Handler mHandler = new Handler();
    private TimerEvent mTimerEvent;
    private boolean mVisibility2User = true;
    private long mTime = -1;

    public TimerView2(Context context) {
        super(context);
    }

    public TimerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode){
        mMode = mode;
    }

    public long getTime() {
        return mTime;
    }

    /**
     * End time from the last beginTimer(long); onAttachedToWindow reuses it to work out the
     * remainder again.
     */
    private long endMills = 0l;
    /**
     * Bumped by every beginTimer(long) and by cancel; a response whose captured seq differs is
     * dropped, so a late reply cannot restart a cancelled or replaced count.
     */
    private int mRequestSeq = 0;
    public void setTimerEvent(TimerEvent timerEvent) {
        mTimerEvent = timerEvent;
    }

    private final Runnable mTicker = new Runnable() {
        public void run() {
            // The tick draws before it checks, so a count started with 2 s left shows 00:00:02,
            // then 00:00:01, then 00:00:00 as timeEnd fires.
            onChangeTime();

            if (mTime <= 0){
                if (mTimerEvent != null){
                    mTimerEvent.timeEnd();
                }
                return;
            }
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
        // mVisibility2User is false here only after a detach, so the first attach skips this; a
        // later attach fetches server time again for the stored end before redrawing.
        if (!mVisibility2User){
            if (endMills > 0){
                beginTimer(endMills);
            }
        }
        onChangeTime();
        mVisibility2User = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisibility2User = false;
    }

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

    // t 为结束时间的毫秒值，先取服务器时间再计算剩余时间
    public void beginTimer(long t) {
        // Set before the request so that the first draw in beginTimer(long, long) is not skipped.
        mVisibility2User = true;
        mHandler.removeCallbacks(mTicker);
        this.endMills = t;
        final int seq = ++mRequestSeq;
        // onCache is empty, so only onSuccess or onFailure can start the count.
        HttpReq.doHttp(new RequestBean().setUrl("/wowoapi/api/getSystemTime.json", RequestBean.API.NEW_API).setEntityObj("data"), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                if (seq != mRequestSeq) return;
                long timeServerMills = handMillsJson(msg);
                if (timeServerMills <= 0) timeServerMills = System.currentTimeMillis();
                beginTimer(t, timeServerMills);
            }

            @Override
            public void onFailure(int statusCode, String tag, String userError, String debugMsg) {
                if (seq != mRequestSeq) return;
                long serverMills = System.currentTimeMillis();
                beginTimer(t, serverMills);
            }

            @Override
            public void onCache(int statusCode, String msg) {

            }
        });
    }

    public void beginTimer(long t, long serverTime) {
        // Integer division truncates: an end 5500 ms after the server time gives mTime 5. Pending
        // ticks are removed only by beginTimer(long) and cancel, not here.
        long currTimeMills = t - serverTime;
        mTime = currTimeMills / 1000;
        if (mTime <= 0){
            onChangeTime();
            if (mTimerEvent != null){
                mTimerEvent.timeEnd();
            }
            return;
        }
        onChangeTime();
        mTime--;
        mHandler.postDelayed(mTicker, 1000);
    }

    /**
     *  从网络返回的世界时间戳
     */
    private long handMillsJson(String results){
        // Returns -1 for empty text, a missing or empty "time" field, or JSON that cannot be
        // parsed; otherwise it returns NumberUtils.valueOf called with -1L as its second argument.
        if (TextUtils.isEmpty(results)){
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.has("time")){
                String time = jsonObject.getString("time");
                if (!TextUtils.isEmpty(time)){
                    return NumberUtils.valueOf(time, -1L);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void cancel() {
        // Invalidates any request still in flight before stopping the ticks; timeEnd is not
        // called.
        mRequestSeq++;
        mTime = 0;
        mHandler.removeCallbacks(mTicker);
    }

    public interface TimerEvent{
        void timeEnd();
    }
}
