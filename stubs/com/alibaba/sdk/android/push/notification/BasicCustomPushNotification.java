// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the style of the
// notifications built for pushes. It keeps what the app sets; no push arrives to use it.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private boolean mBuildWhenAppInForeground;
    private int mRemindType;
    private boolean mServerOptionFirst;
    private int mStatusBarDrawable;

    public void setBuildWhenAppInForeground(boolean build) {
        mBuildWhenAppInForeground = build;
    }

    public void setRemindType(int remindType) {
        mRemindType = remindType;
    }

    public void setServerOptionFirst(boolean serverOptionFirst) {
        mServerOptionFirst = serverOptionFirst;
    }

    public void setStatusBarDrawable(int drawable) {
        mStatusBarDrawable = drawable;
    }
}
