/*
 * Pairs each reading-page style with a packed ARGB text colour and a background colour resource
 * id, so getFontColor can be painted directly while getBgColor must first be resolved through the
 * app resources.
 */
package com.mirivel.wowo.android.ireader.widget.page;

import android.support.annotation.ColorRes;

import com.mirivel.wowo.R;

/**
 * 阅读页的背景样式，顺序与设置面板中的颜色一一对应，NIGHT 为夜间模式。
 */
public enum PageStyle {
    BG_1(0xFF2C2C2C, R.color.nb_read_bg_1),
    BG_2(0xFF2F332D, R.color.nb_read_bg_2),
    BG_3(0xFF343A40, R.color.nb_read_bg_3),
    NIGHT(0xFF8A8A8A, R.color.nb_read_bg_night);

    private final int fontColor;
    private final int bgColor;

    /**
     * The two colours are stored in different forms: fontColor is the colour value itself, bgColor
     * is only annotated as a resource id.
     */
    PageStyle(int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    /**
     * 文字颜色（颜色值）。
     */
    public int getFontColor() {
        return fontColor;
    }

    /**
     * 背景颜色（颜色资源 id）。
     */
    public int getBgColor() {
        return bgColor;
    }
}
