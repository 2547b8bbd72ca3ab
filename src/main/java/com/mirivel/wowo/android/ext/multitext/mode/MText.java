/*
 * Holds one run of text together with its style, which defaults to normal.
 */
package com.mirivel.wowo.android.ext.multitext.mode;

import com.alibaba.fastjson.annotation.JSONField;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.io.Serializable;

public class MText implements Serializable {
    public String text;
    public TextStyleType styleType = TextStyleType.normal;

    public static TextStyleType parse(String tag) {
        try {
            // valueOf is case-sensitive: "h2" maps to h2, but "H2", an unknown tag or null throws
            // and the catch returns null.
            return TextStyleType.valueOf(tag);
        } catch (Exception e) {
            return null;
        }
    }

    @JSONField(serialize = false)
    public boolean isEmpty() {
        return TextUtil.isEmpty(text);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int hashCode() {
        // Combines text and style with factor 31, and a null text or style contributes 0.
        return 31 * (text != null ? text.hashCode() : 0) + (styleType != null ? styleType.hashCode() : 0);
    }
}
