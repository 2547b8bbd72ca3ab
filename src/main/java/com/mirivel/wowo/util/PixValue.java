/*
 * Converts density-independent values to whole pixels using the system display density.
 */
package com.mirivel.wowo.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {

    dip {
        @Override
        public int valueOf(float attrValue) {
            // Rounds to nearest, so 10 at density 2.75 gives 27.5, then 28.
            return Math.round(attrValue * m.density);
        }
    };

    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public abstract int valueOf(float attrValue);
}
