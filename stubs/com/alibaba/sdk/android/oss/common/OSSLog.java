// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): objects are kept as files
// under a local folder that stands for the buckets (see OSSClient).
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {

    private static final String TAG = "OSS-Android-SDK";
    private static volatile boolean sEnabled = false;

    public static void enableLog() {
        sEnabled = true;
    }

    /** Used by the client; prints only after enableLog(). */
    public static void logDebug(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }
}
