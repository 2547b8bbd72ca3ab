/*
 * Checks whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException means absent, and a null context or name also returns false.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统相关
 */
public class SystemUtils {

    /** 是否安装了包名为 packageName 的应用 */
    public static boolean isInstall(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
