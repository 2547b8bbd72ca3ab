/*
 * Formats a millisecond duration as clock text for progress display.
 */
package com.mirivel.wowo.android.ireader.player;

import java.util.Formatter;
import java.util.Locale;

public class DateUtils {
    public static String stringForTime(long timeMs) {
        StringBuilder mRecycle = new StringBuilder();

        // Values outside the open range of 0 to 24 h render as 00:00. For example, 3725000 ms
        // gives 1:02:05 and 65000 ms gives 01:05.
        if (timeMs > 0 && timeMs < 86400000) {
            int totalSeconds = (int) (timeMs / 1000);
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60 % 60;
            int hours = totalSeconds / 3600;
            mRecycle.setLength(0);
            Formatter mFormatter = new Formatter(mRecycle, Locale.getDefault());
            if (hours > 0) {
                return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } else {
            return "00:00";
        }
    }
}
