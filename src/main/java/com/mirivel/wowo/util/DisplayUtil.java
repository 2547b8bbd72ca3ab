/*
 * Converts between dp, sp and pixels, reads screen, window and status bar sizes, keeps the last
 * soft keyboard height in the app config preferences, and builds tinted drawables and spans over
 * part of a text. Every metric goes through getResources, which falls back to the system resources
 * when the context is null; the span builders share safeRange to clamp their range and skip the
 * span when it is empty.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 屏幕尺寸、单位换算及文字样式工具
 */
public class DisplayUtil {

    /** 软键盘高度保存在应用配置中的key */
    private static final String KEY_KEYBOARD_HEIGHT = "keyboardHeight";

    public static int dip2px(Context context, float dpValue) {
        final float scale = getResources(context).getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5 + 0.5 = 28. The cast truncates toward zero, so negative inputs do not round the
        // same way.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = getResources(context).getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, unlike density.
        final float fontScale = getResources(context).getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = getResources(context).getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return getResources(context).getDisplayMetrics().widthPixels;
    }

    /** 屏幕的实际高度（像素），包含系统栏 */
    public static int getScreenHeight(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics include the system bars; a zero height or a missing window manager
            // falls back to the app height.
            wm.getDefaultDisplay().getRealMetrics(dm);
            if (dm.heightPixels > 0) return dm.heightPixels;
        }
        return getAppHeight(context);
    }

    /** 应用可用的高度（像素），不含导航栏 */
    public static int getAppHeight(Context context) {
        return getResources(context).getDisplayMetrics().heightPixels;
    }

    /** 状态栏高度（像素） */
    public static int getStatusBarHeight(Context context) {
        Resources res = getResources(context);
        // Looks up the framework's own status bar dimension; if the id is missing, 24dp is used.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return dip2px(context, 24);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** 次要文字颜色 #8f8e8e */
    public static int getTextColor8f8e8e(Context context) {
        return 0xFF8F8E8E;
    }

    /** 主要文字颜色（黑） */
    public static int getTextColorBlack(Context context) {
        return 0xFF000000;
    }

    /** 记住软键盘的高度，供表情面板等使用 */
    public static void setKeyboardHeight(Context context, int height) {
        // A zero or negative reading never overwrites the stored height.
        if (height <= 0) return;
        SharePreferenceUtil.getAppConfigPreferences(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    /** 上次记录的软键盘高度，没有记录时返回defValue */
    public static int getKeyboardHeight(Context context, int defValue) {
        return SharePreferenceUtil.getAppConfigPreferences(context).getInt(KEY_KEYBOARD_HEIGHT, defValue);
    }

    /** 给图片着色 */
    public static void setTintDrawable(ImageView imageView, int drawableRes, int color) {
        if (imageView == null) return;
        Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), drawableRes);
        if (drawable == null) return;
        // mutate gives this drawable its own state, so the tint does not reach other users of the
        // same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }

    /** [start, end) 的文字设置为color颜色 */
    public static SpannableString setTextSpanColor(String text, int color, int start, int end) {
        // Null text becomes an empty string, which then gets no span.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        int[] range = safeRange(ss.length(), start, end);
        if (range != null) {
            ss.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /** [start, end) 的文字大小设置为 sizeDp（dp） */
    public static SpannableString setTextSpan(String text, int sizeDp, int start, int end) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        int[] range = safeRange(ss.length(), start, end);
        if (range != null) {
            // The true flag reads the size as dp instead of pixels.
            ss.setSpan(new AbsoluteSizeSpan(sizeDp, true), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /** [start, end) 的文字大小设置为 sizePx（像素） */
    public static SpannableString setTextSpan2(String text, int sizePx, int start, int end) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        int[] range = safeRange(ss.length(), start, end);
        if (range != null) {
            ss.setSpan(new AbsoluteSizeSpan(sizePx), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 金额样式：开头的数字部分（含小数点）使用 sizeDp 大小，其余文字不变。
     * 没有内容时返回 null。
     */
    public static SpannableString setTextSpan4Money(String money, int sizeDp) {
        if (TextUtils.isEmpty(money)) return null;
        int end = 0;
        // Leading run of digits and dots, with a sign allowed only as the first character: "-12.50
        // each" gives end 6, covering "-12.50".
        while (end < money.length()) {
            char c = money.charAt(end);
            if (Character.isDigit(c) || c == '.' || (end == 0 && (c == '-' || c == '+'))) {
                end++;
            } else {
                break;
            }
        }
        // With no leading number, e.g. "about 5", the whole string is sized.
        if (end == 0) end = money.length();
        return setTextSpan(money, sizeDp, 0, end);
    }

    public static SpannableString setTextSpan4Money(Context context, String money, int sizeDp) {
        return setTextSpan4Money(money, sizeDp);
    }

    private static int[] safeRange(int length, int start, int end) {
        // Example: length 5 with start -2 and end 10 clamps to [0, 5]; start 3 and end 3 gives
        // null.
        start = Math.max(0, start);
        end = Math.min(length, end);
        if (start >= end) return null;
        return new int[]{start, end};
    }

    private static Resources getResources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }
}
