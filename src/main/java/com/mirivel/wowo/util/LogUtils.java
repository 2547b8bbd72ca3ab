/*
 * Wraps android.util.Log. Verbose, debug and info output depends on the mutable DEBUG flag, which
 * starts from Common.DEBUG_ENV, while warnings and errors are always written. Every message goes
 * through String.valueOf, so a null msg logs as "null".
 */
package com.mirivel.wowo.util;

import android.util.Log;

/**
 * 日志工具：DEBUG 为 false 时不输出 v/d/i 级别的日志。
 */
public class LogUtils {
    /** 是否输出调试日志 */
    public static boolean DEBUG = Common.DEBUG_ENV;
    /** 是否把接口请求记录到数据库（调试界面开关） */
    public static boolean RECORD_API_REQ = false;
    /** 是否把接口请求推送到悬浮窗（调试界面开关） */
    public static boolean CONTROL_API_REQ = false;

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    /** msg 中的 %s 等占位符由 args 依次替换 */
    public static void v(String tag, String msg, Object... args) {
        // Without args, msg is logged verbatim and a literal % in it is not treated as a format;
        // with args, a malformed format makes String.format throw.
        if (DEBUG) Log.v(tag, args == null || args.length == 0 ? String.valueOf(msg) : String.format(String.valueOf(msg), args));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(Throwable t) {
        Log.e("LogUtils", String.valueOf(t), t);
    }
}
