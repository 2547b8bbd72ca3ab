// Stand-in for the Taobao TOP SDK (com.taobao.api): string helpers.
package com.taobao.api.internal.util;

public class StringUtils {

    /**
     * True when the value's text is an optional minus sign followed by one or more ASCII digits;
     * false for null.
     */
    public static boolean isNumeric(Object obj) {
        if (obj == null) {
            return false;
        }
        String s = obj.toString();
        int start = s.startsWith("-") ? 1 : 0;
        if (s.length() == start) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
