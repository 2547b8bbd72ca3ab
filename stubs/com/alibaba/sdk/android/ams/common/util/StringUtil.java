// Stand-in for the Aliyun AMS common library (com.alibaba.sdk.android.ams.common): string checks.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
