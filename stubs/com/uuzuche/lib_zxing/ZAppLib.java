// Stand-in for the zxing capture library's setup (com.uuzuche.lib_zxing.ZAppLib): keeps the screen
// metrics the scanner views size themselves by.
package com.uuzuche.lib_zxing;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZAppLib {

    private static DisplayMetrics sDisplayMetrics;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        sDisplayMetrics = context.getResources().getDisplayMetrics();
    }
}
