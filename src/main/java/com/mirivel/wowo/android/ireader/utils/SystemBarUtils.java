/*
 * Hides and shows the reading screen's status and navigation bars by OR-ing flags into, or masking
 * them out of, the decor view's system UI visibility, and makes the status bar transparent. The
 * hide methods add the stable sets, which include IMMERSIVE_STICKY, so a swipe only shows the bars
 * for a moment. The show methods clear either the whole stable set or just the single hide flag.
 */
package com.mirivel.wowo.android.ireader.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 阅读页的状态栏与导航栏：Stable 为隐藏后不随触摸出现，UnStable 为显示。
 */
public class SystemBarUtils {
    private static final int UNSTABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN;
    private static final int UNSTABLE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Besides hiding the bar, the stable sets keep the layout stable and lay content out under the
     * bars, so showing or hiding them does not resize the content.
     */
    private static final int STABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int STABLE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * 内容延伸到状态栏下，状态栏透明。
     */
    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the window draws the bar background itself and paints it transparent;
        // older versions only get the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            addFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void hideStableStatusBar(Activity activity) {
        addFlags(activity, STABLE_STATUS);
    }

    public static void showUnStableStatusBar(Activity activity) {
        clearFlags(activity, UNSTABLE_STATUS);
    }

    public static void hideStableNavBar(Activity activity) {
        addFlags(activity, STABLE_NAV);
    }

    public static void showStableNavBar(Activity activity) {
        // Clearing STABLE_NAV also clears LAYOUT_STABLE and IMMERSIVE_STICKY, which STABLE_STATUS
        // shares, so this affects the status bar flags as well.
        clearFlags(activity, STABLE_NAV);
    }

    public static void showUnStableNavBar(Activity activity) {
        clearFlags(activity, UNSTABLE_NAV);
    }

    private static void addFlags(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    private static void clearFlags(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
    }
}
