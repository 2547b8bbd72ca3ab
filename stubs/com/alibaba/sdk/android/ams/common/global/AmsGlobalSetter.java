// Stand-in for the Aliyun AMS common library (com.alibaba.sdk.android.ams.common): keeps the
// app context and platform the push receiver hands it.
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

public class AmsGlobalSetter {

    private static Context sContext;
    private static String sPlatform;

    public static void setAndroidAppContext(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    public static void setPlatform(String platform) {
        sPlatform = platform;
    }
}
