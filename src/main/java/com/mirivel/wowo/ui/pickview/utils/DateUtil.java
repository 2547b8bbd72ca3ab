/*
 * Converts between Date and String with a caller-given pattern, giving null or an empty string
 * instead of throwing when the input is missing or cannot be parsed.
 */
package com.mirivel.wowo.ui.pickview.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static Date parse(String input, String format) {
        if (TextUtil.isEmpty(input)) {
            return null;
        }

        try {
            // A new formatter is built on each call, as SimpleDateFormat instances hold mutable
            // state.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.parse(input);
        } catch (Exception e) {
            // An invalid pattern or unparseable text both land here.
            e.printStackTrace();
        }

        return null;
    }

    public static String format(Date date,String format) {
        if(date != null){
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(date);
        }
        return "";
    }

}
