/*
 * Turns millisecond durations into clock text or Chinese tip text.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import java.util.Locale;

/**
 * 时长文字。
 */
public class JCUtils {

    /**
     * 毫秒转 "mm:ss"，满一小时为 "h:mm:ss"；负数或 0 为 "00:00"。
     */
    public static String stringForTime(int timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        // For example, 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, shown as
        // "1:02:05". Remainders below one second are dropped.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 毫秒转提示用的中文时长，如 90000 -> "1分30秒"，300000 -> "5分钟"，3600000 -> "1小时"。
     */
    public static String stringForTime4Tip(int timeMs) {
        // For example, 3660000 ms gives hours 1, minutes 1 and seconds 0, which produces "1小时1分".
        // Negative input is clamped to 0.
        int totalSeconds = Math.max(0, timeMs / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) sb.append(hours).append("小时");
        // "分钟" is used only when minutes are the last part shown, with no hours before them and no
        // seconds after.
        if (minutes > 0) sb.append(minutes).append(seconds > 0 || hours > 0 ? "分" : "分钟");
        // When every part is zero the builder is still empty, so 0 ms gives "0秒".
        if (seconds > 0 || sb.length() == 0) sb.append(seconds).append("秒");
        return sb.toString();
    }
}
