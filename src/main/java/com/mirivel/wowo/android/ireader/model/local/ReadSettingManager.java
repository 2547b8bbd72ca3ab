/*
 * Thin typed layer over one private SharedPreferences file. Enums are stored by ordinal and
 * range-checked on read, so an out-of-range value falls back to a default instead of throwing.
 * Setters use apply, so the disk write happens in the background but later reads see the new value
 * at once. Full-screen and volume-key paging have getters only here.
 */
package com.mirivel.wowo.android.ireader.model.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.widget.page.PageFontSize;
import com.mirivel.wowo.android.ireader.widget.page.PageMode;
import com.mirivel.wowo.android.ireader.widget.page.PageStyle;

/**
 * 阅读设置（保存在 SharedPreferences 中）：页面样式、翻页方式、字号档位、亮度等。夜间模式由页面样式决定。
 */
public class ReadSettingManager {
    private static final String PREFS = "read_setting";
    private static final String KEY_PAGE_STYLE = "page_style";
    private static final String KEY_PAGE_MODE = "page_mode";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_FULL_SCREEN = "full_screen";
    private static final String KEY_VOLUME_TURN_PAGE = "volume_turn_page";

    /**
     * The size is stored by ordinal, so reordering the PageFontSize constants changes what saved
     * values mean.
     */
    private static final int DEFAULT_TEXT_SIZE = PageFontSize.SIZE3.ordinal();
    private static final int DEFAULT_BRIGHTNESS = 40;

    /**
     * volatile together with the double check in getInstance ensures that no thread sees a
     * half-built instance.
     */
    private static volatile ReadSettingManager sInstance;
    private final SharedPreferences mPrefs;

    public static ReadSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    private ReadSettingManager() {
        // The application context must already exist when getInstance is first called.
        mPrefs = MeiApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PageStyle getPageStyle() {
        int index = mPrefs.getInt(KEY_PAGE_STYLE, PageStyle.BG_1.ordinal());
        PageStyle[] styles = PageStyle.values();
        // An index outside values(), such as -1, returns BG_1 instead of throwing.
        return index >= 0 && index < styles.length ? styles[index] : PageStyle.BG_1;
    }

    public void setPageStyle(PageStyle pageStyle) {
        // Saves the ordinal, so reordering PageStyle constants changes which style an existing
        // saved value selects.
        mPrefs.edit().putInt(KEY_PAGE_STYLE, pageStyle.ordinal()).apply();
    }

    public boolean isNightMode() {
        return getPageStyle() == PageStyle.NIGHT;
    }

    public PageMode getPageMode() {
        int index = mPrefs.getInt(KEY_PAGE_MODE, PageMode.SLIDE.ordinal());
        PageMode[] modes = PageMode.values();
        return index >= 0 && index < modes.length ? modes[index] : PageMode.SLIDE;
    }

    public void setPageMode(PageMode pageMode) {
        mPrefs.edit().putInt(KEY_PAGE_MODE, pageMode.ordinal()).apply();
    }

    /**
     * 字号档位，即 PageFontSize 的序号。
     */
    public int getTextSize() {
        int code = mPrefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
        // Example: with five sizes, a stored 9 reads as 4 and -2 reads as 0. setTextSize itself
        // stores any int without a check.
        return Math.max(0, Math.min(PageFontSize.values().length - 1, code));
    }

    public void setTextSize(int code) {
        mPrefs.edit().putInt(KEY_TEXT_SIZE, code).apply();
    }

    /**
     * 亮度 0~255。
     */
    public int getBrightness() {
        // Returns 40 only while nothing is stored; no range is enforced on read or on write.
        return mPrefs.getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int brightness) {
        mPrefs.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    /**
     * 用户没有调过亮度时跟随系统。
     */
    public boolean isBrightnessAuto() {
        // Once setBrightness has been called, even with 40, this returns false, and no method in
        // this class removes the key again.
        return !mPrefs.contains(KEY_BRIGHTNESS);
    }

    public boolean isFullScreen() {
        return mPrefs.getBoolean(KEY_FULL_SCREEN, false);
    }

    public boolean isVolumeTurnPage() {
        return mPrefs.getBoolean(KEY_VOLUME_TURN_PAGE, false);
    }
}
