/*
 * Seven reading font sizes, 13 to 25 in steps of 2, each read back through getFontSize.
 */
package com.mirivel.wowo.android.ireader.widget.page;

public enum PageFontSize {
    SIZE1(13),
    SIZE2(15),
    SIZE3(17),
    SIZE4(19),
    SIZE5(21),
    SIZE6(23),
    SIZE7(25);

    private int fontSize;

    PageFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }
}
