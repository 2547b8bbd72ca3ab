// Stand-in for the zxing capture library's CodeUtils (com.uuzuche.lib_zxing.activity.CodeUtils): the
// callback through which a scanner reports a decoded code.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {

    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
