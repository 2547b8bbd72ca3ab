/*
 * Closes any Closeable, does nothing for null, and prints an IOException from close instead of
 * throwing it.
 */
package com.mirivel.wowo.android.ireader.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的关闭
 */
public class IOUtils {

    /** 关闭，忽略 null 和关闭时的异常 */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
