/*
 * Static in-memory flags for mobile-network downloads, held only for the process's lifetime.
 */
package com.mirivel.wowo.android.fm.store;

public class Preferences {

    public static boolean enableMobileNetworkDownload;

    public static boolean enableMobileNetworkDownload_remind;

    public static boolean enableMobileNetworkDownload() {
        return enableMobileNetworkDownload;
    }

}
