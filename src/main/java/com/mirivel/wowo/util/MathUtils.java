/*
 * Turns amounts in cents into yuan strings, either with exactly two decimals via BigDecimal or as
 * the whole part via integer division, which truncates toward zero (-150 gives "-1").
 */
package com.mirivel.wowo.util;

import java.math.BigDecimal;

/**
 * 金额格式化。余额、价格均以分为单位保存。
 */
public class MathUtils {

    /**
     * 分转元，保留两位小数：1250 -> "12.50"。
     */
    public static String formatBalance(int balance) {
        return BigDecimal.valueOf(balance).movePointLeft(2).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * 分转元，只取整数部分：1250 -> "12"。
     */
    public static String formatBalanceWithOutDecimal(int balance) {
        return String.valueOf(balance / 100);
    }
}
