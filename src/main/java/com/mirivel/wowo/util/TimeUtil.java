/*
 * Formats and parses times in the device's default locale and time zone, building a new
 * SimpleDateFormat on each call. The formatTime overloads funnel String, long and Date inputs into
 * one formatter. formatDateForShow picks a relative label for recent moments and falls back to
 * formatTime for anything before yesterday. Calendar helpers give weekday names, the last second
 * of next year and whether a moment lies in the current week.
 */
package com.mirivel.wowo.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化（本地时区）
 */
public class TimeUtil {
    /**
     * Millisecond spans shared by getMillis and the thresholds in formatDateForShow.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** 当前时间按 pattern 格式化 */
    public static String formatTime(String pattern) {
        return formatTime(pattern, new Date());
    }

    public static String formatTime(String pattern, Date date) {
        // A null date means now.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date == null ? new Date() : date);
    }

    public static String formatTime(String pattern, long millis) {
        return formatTime(pattern, new Date(millis));
    }

    /** millis 为毫秒数的字符串；不是数字时原样返回 */
    public static String formatTime(String pattern, String millis) {
        try {
            // Surrounding spaces are trimmed before parsing. Non-numeric or null text lands in the
            // catch and comes back unchanged, so null stays null.
            return formatTime(pattern, Long.parseLong(millis.trim()));
        } catch (Exception e) {
            return millis;
        }
    }

    public static String formatDateString(long millis, String pattern) {
        return formatTime(pattern, millis);
    }

    /** 按 pattern 解析日期文字，返回毫秒数；解析失败返回 0 */
    public static long formatDate(String pattern, String date) {
        try {
            // A NullPointerException from null input is caught along with ParseException, so both
            // give 0.
            Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            return d == null ? 0 : d.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** 今天的日期 yyyy-MM-dd */
    public static String getSystemDataTime() {
        return formatTime("yyyy-MM-dd");
    }

    /** 星期几，如 "周一" */
    public static String getDayAtWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK_DAYS, which starts
        // with Sunday.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** days 天的毫秒数 */
    public static long getMillis(int days) {
        // days is widened to long before the multiply, so 30 days gives 2,592,000,000 ms without
        // int overflow.
        return days * DAY;
    }

    /** 明年最后一刻（12月31日 23:59:59） */
    public static long getNextYearEndDataTime() {
        return getNextYearEndDataTime(System.currentTimeMillis());
    }

    /** from 所在年份的下一年最后一刻（12月31日 23:59:59） */
    public static long getNextYearEndDataTime(long from) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        // A moment anywhere in year Y gives December 31 of Y+1 at 23:59:59.
        c.set(c.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31, 23, 59, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 是否在本周内（本地时区，按系统的每周第一天） */
    public static boolean inCurrentWeek(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // Steps back to the week's first day. With Monday (2) first and today Thursday (5),
        // (5-2+7)%7 = 3 days back. The +7 keeps the result non-negative when today's number is
        // below the first day's: with today Sunday (1), it gives 6.
        now.add(Calendar.DAY_OF_MONTH, -((now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7));
        long weekStart = now.getTimeInMillis();
        now.add(Calendar.DAY_OF_MONTH, 7);
        // Half-open range: midnight of the first day is inside the week, and the same moment 7
        // days later is outside.
        return c.getTimeInMillis() >= weekStart && c.getTimeInMillis() < now.getTimeInMillis();
    }

    /**
     * 列表中显示的时间：1分钟内"刚刚"，1小时内"x分钟前"，今天"x小时前"，昨天"昨天 HH:mm"，
     * 今年"MM-dd"，更早"yyyy-MM-dd"。
     */
    public static String formatDateForShow(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // Future timestamps count as zero difference and show as 刚刚.
        if (diff < 0) diff = 0;
        if (diff < MINUTE) return "刚刚";
        // Integer division drops the remainder, so 59 min 59 s shows 59分钟前.
        if (diff < HOUR) return diff / MINUTE + "分钟前";
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        // Reached only after at least one hour has passed, so 90 minutes ago today shows 1小时前.
        if (millis >= startOfToday) return diff / HOUR + "小时前";
        // The day before today's midnight counts as yesterday.
        if (millis >= startOfToday - DAY) return "昨天 " + formatTime("HH:mm", millis);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Only the calendar year is compared, so any earlier day this year shows month and day
        // without the year.
        if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) return formatTime("MM-dd", millis);
        return formatTime("yyyy-MM-dd", millis);
    }

    /**
     * The context is not used.
     */
    public static String formatDateForShow(Context context, long millis) {
        return formatDateForShow(millis);
    }
}
