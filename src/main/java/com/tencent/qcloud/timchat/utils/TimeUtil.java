/*
 * Formats message timestamps given in seconds by comparing calendar days with now, in the default
 * time zone. daysBefore normalizes both times to midnight and counts whole days. Each public
 * method then picks a pattern from that count and from whether the year matches. The list form
 * returns a single field; the chat form always appends HH:mm.
 */
package com.tencent.qcloud.timchat.utils;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示格式，时间戳单位为秒
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 列表时间：今天 "HH:mm"，昨天 "昨天"，今年 "M月d日"，更早 "yyyy/M/d"；0 显示为空
     */
    public static String getTimeStr(long timeStamp) {
        return getTimeStr(MeiApplication.getContext(), timeStamp);
    }

    /**
     * Negative timestamps are treated like 0 and shown as empty.
     */
    public static String getTimeStr(Context context, long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        Calendar time = toCalendar(timeStamp);
        Calendar now = Calendar.getInstance();
        int days = daysBefore(time, now);
        if (days == 0) {
            return format("HH:mm", time);
        } else if (days == 1) {
            return context.getString(R.string.im_time_yesterday);
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Reached for two or more days back, since days is never negative, when the year
            // matches.
            return format(context.getString(R.string.im_time_month_day), time);
        }
        return format("yyyy/M/d", time);
    }

    /**
     * 聊天界面的时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
     */
    public static String getChatTimeStr(Context context, long timeStamp) {
        // There is no zero check here; a timestamp of 0 falls to the oldest branch.
        Calendar time = toCalendar(timeStamp);
        Calendar now = Calendar.getInstance();
        int days = daysBefore(time, now);
        String hm = format("HH:mm", time);
        if (days == 0) {
            return hm;
        } else if (days == 1) {
            return context.getString(R.string.im_time_yesterday) + " " + hm;
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format(context.getString(R.string.im_time_month_day), time) + " " + hm;
        }
        return format(context.getString(R.string.im_time_year_month_day), time) + " " + hm;
    }

    private static Calendar toCalendar(long timeStamp) {
        Calendar c = Calendar.getInstance();
        // Seconds to milliseconds.
        c.setTimeInMillis(timeStamp * 1000L);
        return c;
    }

    /**
     * 相隔的自然日数，今天为 0；未来的时间也按 0 算
     */
    private static int daysBefore(Calendar time, Calendar now) {
        Calendar a = (Calendar) time.clone();
        Calendar b = (Calendar) now.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Math.round absorbs daylight-saving days of 23 or 25 hours: a 23 h gap is 0.958 days,
        // which rounds to 1.
        long diff = b.getTimeInMillis() - a.getTimeInMillis();
        // Example: a message at 23:50 yesterday viewed at 00:10 today has midnights one day apart,
        // so the result is 1 (yesterday) although only 20 minutes passed.
        return diff <= 0 ? 0 : (int) Math.round(diff / (24 * 3600 * 1000.0));
    }

    private static String format(String pattern, Calendar time) {
        // Each call creates a fresh formatter because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time.getTimeInMillis()));
    }
}
