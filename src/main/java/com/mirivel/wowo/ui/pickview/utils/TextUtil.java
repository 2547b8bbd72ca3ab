package com.mirivel.wowo.ui.pickview.utils;

public class TextUtil {

    /**
     * True for null and for text of length 0; blank text such as " " counts as not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
