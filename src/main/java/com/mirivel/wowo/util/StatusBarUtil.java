/*
 * Switches an activity's status bar to an app-drawn background with dark icons, which only API 23
 * and above supports.
 */
package com.mirivel.wowo.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏样式
 */
public class StatusBarUtil {

    /**
     * 让状态栏可以设置浅色背景：状态栏由应用绘制，图标和文字改为深色。
     * 系统不支持深色状态栏图标（Android 6.0 以下）时返回 false，调用方此时不应把状态栏设为浅色。
     */
    public static boolean setTransparencyBarWithColorStateBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The light-status-bar flag is OR-ed into the existing flags so other system UI settings
        // are kept; it shows only because translucency was cleared and bar drawing enabled above.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
