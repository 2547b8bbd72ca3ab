/*
 * Shows short toasts through one shared Toast. Each overload that gets a non-empty message ends in
 * show, which cancels the previous toast before making and showing a new one, so only the latest
 * message stays on screen. Calls from other threads are posted to a main-looper Handler, so sToast
 * is read and replaced only on the main thread.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirivel.wowo.MeiApplication;

/**
 * 全局只保留一个Toast：新的提示会替换正在显示的提示，不会排队。
 * 可在任意线程调用，显示总是在主线程完成。
 */
public class ToastUtil {
    private static Toast sToast;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void refreshToast(int resId) {
        refreshToast(MeiApplication.getContext(), resId);
    }

    public static void refreshToast(CharSequence msg) {
        refreshToast(MeiApplication.getContext(), msg);
    }

    public static void refreshToast(Context context, int resId) {
        // The caller's context is used here only to look up the string; a null context uses the
        // application one.
        Context ctx = context != null ? context : MeiApplication.getContext();
        if (ctx == null) return;
        refreshToast(ctx, ctx.getString(resId));
    }

    public static void refreshToast(Context context, CharSequence msg) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) return;
        // The application context keeps an activity from being held by the shared toast.
        final Context ctx = MeiApplication.getContext() != null ? MeiApplication.getContext() : context;
        if (ctx == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(ctx, msg);
        } else {
            sMainHandler.post(() -> show(ctx, msg));
        }
    }

    private static void show(Context context, CharSequence msg) {
        // Cancelling first hides the current message at once instead of letting it finish.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
