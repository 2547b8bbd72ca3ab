/*
 * Cuts text to a fixed number of chars by plain substring, with no ellipsis.
 */
package com.tencent.qcloud.timchat.utils;

/**
 * 文字截取工具
 */
public class TCUtils {

    private TCUtils() {
    }

    /**
     * 取前 limit 个字符，不加省略号；null 或不超过 limit 时原样返回
     */
    public static String getLimitStringWithoutNode(String source, int limit) {
        if (source == null || source.length() <= limit) {
            return source;
        }
        return source.substring(0, limit);
    }
}
