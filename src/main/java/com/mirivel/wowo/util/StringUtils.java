package com.mirivel.wowo.util;

import android.text.TextUtils;

/**
 * 字符串判断
 */
public class StringUtils {

    /** 不为 null 且不为 "" */
    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /** 两者都为 null 或内容相同 */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
