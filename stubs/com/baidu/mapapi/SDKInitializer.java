// Stand-in for the Baidu Map SDK (com.baidu.mapapi): no map data or search server is reached.
// initialize only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static synchronized void initialize(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }
}
