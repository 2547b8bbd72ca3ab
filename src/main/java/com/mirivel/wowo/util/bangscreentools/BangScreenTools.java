/*
 * Detects a display cutout and lets window content extend beside it, through one shared instance.
 * mBangScreen remembers the last detection, so getBangScreeValue returns false until isBangScreen
 * has run.
 */
package com.mirivel.wowo.util.bangscreentools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏（异形屏）适配
 */
public class BangScreenTools {
    private static final BangScreenTools sInstance = new BangScreenTools();
    /** 状态栏高于此值（dp）时视为刘海屏 */
    private static final int NORMAL_STATUS_BAR_DP = 24;
    private boolean mBangScreen;

    public static BangScreenTools getBangScreenTools() {
        return sInstance;
    }

    /**
     * 判断是否是刘海屏，并允许窗口内容延伸到刘海两侧。结果会被记住，之后由 getBangScreeValue 返回。
     */
    public boolean isBangScreen(Window window) {
        // A null window leaves the remembered result unchanged.
        if (window == null) return mBangScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            View decor = window.peekDecorView();
            // Root insets exist only once the decor view is attached, so an earlier call falls
            // through to the status-bar check.
            WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // A cutout counts only if it reports at least one bounding rectangle.
                mBangScreen = cutout != null && !cutout.getBoundingRects().isEmpty();
                return mBangScreen;
            }
        }
        // Below Android P, or when no insets are available, a status bar taller than normal is
        // taken as a sign of a cutout.
        mBangScreen = hasTallStatusBar(window.getContext());
        return mBangScreen;
    }

    /** 上次 isBangScreen 的结果 */
    public boolean getBangScreeValue() {
        return mBangScreen;
    }

    /** 全屏显示；刘海屏上内容延伸到刘海两侧 */
    public void fullscreen(Window window, Context context) {
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        View decor = window.getDecorView();
        // Keeps the existing UI flags and adds the layout flags, so content lays out behind the
        // status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static boolean hasTallStatusBar(Context context) {
        if (context == null) return false;
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id <= 0) return false;
        float density = res.getDisplayMetrics().density;
        // Compared in pixels: at density 3 the threshold is 24 × 3 + 0.5 = 72.5 px, so an 80 px
        // status bar counts and a 72 px one does not.
        return res.getDimensionPixelSize(id) > NORMAL_STATUS_BAR_DP * density + 0.5f;
    }
}
