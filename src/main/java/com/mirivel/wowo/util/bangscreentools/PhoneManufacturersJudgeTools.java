/*
 * Tells whether the device is a vivo one from the reported manufacturer, or the brand when that is
 * empty, through one shared instance.
 */
package com.mirivel.wowo.util.bangscreentools;

import android.os.Build;
import android.text.TextUtils;

/**
 * 手机厂商判断
 */
public class PhoneManufacturersJudgeTools {
    private static final PhoneManufacturersJudgeTools sInstance = new PhoneManufacturersJudgeTools();

    public static PhoneManufacturersJudgeTools getPMJTools() {
        return sInstance;
    }

    /**
     * The manufacturer, or failing that the brand, as the device reports it.
     */
    private String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.BRAND;
        }
        return manufacturer == null ? "" : manufacturer;
    }

    public boolean isVivo() {
        // Case is ignored, so "VIVO" also matches.
        return "vivo".equalsIgnoreCase(getManufacturer());
    }
}
