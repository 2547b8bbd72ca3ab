/*
 * Reads the framework's status bar and navigation bar heights in pixels through the application
 * context's resources.
 */
package com.mirivel.wowo.android.ireader.utils;

import android.content.res.Resources;

import com.mirivel.wowo.MeiApplication;

/**
 * 系统栏尺寸（像素）。
 */
public class ScreenUtils {

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private static int getSystemDimen(String name) {
        Resources resources = MeiApplication.getContext().getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // The dimen is looked up by name in the android package; a missing one yields id 0, and
        // the method then returns 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
