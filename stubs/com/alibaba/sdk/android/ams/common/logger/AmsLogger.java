// Stand-in for the Aliyun AMS common library (com.alibaba.sdk.android.ams.common): a logger that
// writes to the Android log under its name.
package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

public class AmsLogger {

    private final String mTag;

    private AmsLogger(String tag) {
        mTag = tag;
    }

    public static AmsLogger getLogger(String tag) {
        return new AmsLogger(tag);
    }

    public void d(String msg) {
        Log.d(mTag, msg);
    }

    public void e(String msg, Throwable t) {
        Log.e(mTag, msg, t);
    }
}
