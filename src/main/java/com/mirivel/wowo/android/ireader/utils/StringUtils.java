/*
 * Small text helpers for the reader: date formatting, and simplified-to-traditional Chinese
 * conversion chosen by the UI locale.
 */
package com.mirivel.wowo.android.ireader.utils;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 阅读器用到的文字处理。
 */
public class StringUtils {

    public static String dateConvert(long time, String pattern) {
        // Builds a new formatter on each call with the default locale; an invalid pattern makes
        // SimpleDateFormat throw.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 按界面语言转换简繁：界面为繁体中文时转为繁体，否则原样返回。
     */
    public static String convertCC(String input, Context context) {
        if (input == null || context == null) return input;
        Locale locale = context.getResources().getConfiguration().locale;
        // Counts as traditional when the language is zh and the script is Hant or the country is
        // TW, HK or MO; zh-CN or en-TW is returned unchanged.
        boolean traditional = "zh".equals(locale.getLanguage())
                && ("Hant".equals(locale.getScript()) || "TW".equals(locale.getCountry())
                || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry()));
        // Below Android Q the text is returned as is; otherwise ICU's Hans-Hant transliterator
        // converts simplified characters to traditional.
        if (!traditional || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return input;
        }
        return Transliterator.getInstance("Hans-Hant").transliterate(input);
    }
}
