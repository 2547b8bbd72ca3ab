// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man): keeps the
// settings and the signed-in account locally; nothing is reported.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {

    private final MANTracker mDefaultTracker = new MANTracker();
    private String mChannel;
    private String mAppVersion;
    private boolean mCrashReporterOn = true;
    private String mUserNick;
    private String mUserId;

    MANAnalytics() {
    }

    /**
     * Empty in this stub, so nothing is set up or reported; the MAN SDK's init starts its
     * analytics service.
     */
    public void init(Application application, Context context, String appKey, String appSecret) {
    }

    public void turnOffCrashReporter() {
        mCrashReporterOn = false;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void userRegister(String userNick) {
        mUserNick = userNick;
    }

    public void updateUserAccount(String userNick, String userId) {
        mUserNick = userNick;
        mUserId = userId;
    }

    public MANTracker getDefaultTracker() {
        return mDefaultTracker;
    }
}
