/*
 * Sets or resets the brightness of one activity's window through its layout params.
 */
package com.mirivel.wowo.android.ireader.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 阅读页窗口亮度（只影响当前页面，不改系统设置）。
 */
public class BrightnessUtils {

    /**
     * @param brightness 0~255，0 时取最低可见亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps to 1..255 and scales to 0..1: 128 gives about 0.50, 0 and negatives give 1/255,
        // and 300 gives 1.0.
        lp.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 恢复为跟随系统亮度。
     */
    public static void setDefaultBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }
}
