// Stand-in for the Huawei PPS ads SDK (com.huawei.openalliance.ad): no ad is ever served.
// HiAd keeps the log and personalisation switches; nothing is sent anywhere.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {

    private static HiAd sInstance;

    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAd();
        }
        return sInstance;
    }

    public void initLog(boolean enable, int level) {
        this.logEnabled = enable;
        this.logLevel = level;
    }

    public void enableUserInfo(boolean enable) {
        this.userInfoEnabled = enable;
    }
}
