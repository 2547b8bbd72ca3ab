/*
 * Supplies a device identifier kept in the app config preferences, plus model, brand, name and
 * summary strings read from Build.
 */
package com.mirivel.wowo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {
    private static final String SP_DEVICE_ID = "deviceId";
    /**
     * Cache read without a lock on the fast path; volatile makes a value set inside the lock
     * visible to other threads.
     */
    private static volatile String sDeviceId;

    /**
     * 设备标识。应用无法读取 IMEI，这里用 ANDROID_ID；取不到时生成一个随机 UUID。
     * 结果保存在应用配置中，之后保持不变。context 为 null 时返回 ""。
     */
    @SuppressLint("HardwareIds")
    public static String getDevicesImei(Context context) {
        if (sDeviceId != null) return sDeviceId;
        if (context == null) return "";
        synchronized (DeviceUtils.class) {
            // Checked again inside the lock so two threads racing past the first check store only
            // one id.
            if (sDeviceId != null) return sDeviceId;
            SharedPreferences sp = SharePreferenceUtil.getAppConfigPreferences(context);
            String id = sp.getString(SP_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // An empty ANDROID_ID or the one listed value is replaced by a random 32-character
                // hex UUID.
                if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                }
                sp.edit().putString(SP_DEVICE_ID, id).apply();
            }
            sDeviceId = id;
            return id;
        }
    }

    public static String getDevicesModel() {
        return Build.MODEL;
    }

    public static String getDevicesBrand() {
        return Build.BRAND;
    }

    /** 厂商 + 型号，如 "Xiaomi MI 8" */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // An empty manufacturer also matches, giving just the model; otherwise "Maker" and "X1"
        // become "Maker X1", while a model already starting with the maker name is not doubled.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    /** 设备概况：品牌、型号、系统版本 */
    public static String getDvieceInfo() {
        return "brand:" + Build.BRAND + ",model:" + Build.MODEL + ",device:" + Build.DEVICE
                + ",android:" + Build.VERSION.RELEASE + ",sdk:" + Build.VERSION.SDK_INT;
    }
}
