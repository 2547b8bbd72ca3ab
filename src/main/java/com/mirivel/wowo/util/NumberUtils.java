package com.mirivel.wowo.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字解析与显示格式
 */
public class NumberUtils {

    public static int valueOf(String value, int defValue) {
        if (value == null) return defValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long valueOf(String value, long defValue) {
        if (value == null) return defValue;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float valueOf(String value, float defValue) {
        if (value == null) return defValue;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double valueOf(String value, double defValue) {
        if (value == null) return defValue;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** 四舍五入保留 scale 位小数 */
    public static double scaleValue(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 人数/次数的显示：不大于0时显示 defValue，一万以下原样显示，一万及以上显示为 "1.2万"。
     */
    public static String formatSpacePeopleCount(long count, String defValue) {
        if (count <= 0) return defValue;
        if (count < 10000) return String.valueOf(count);
        double w = scaleValue(count / 10000d, 1);
        String s = (w == Math.floor(w)) ? String.valueOf((long) w) : String.valueOf(w);
        return s + "万";
    }

    /** 未读数的显示：没有未读时返回 defValue，超过99显示 "99+" */
    public static String formatNewMsgCount(int count, String defValue) {
        if (count <= 0) return defValue;
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
