// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the registry of the
// vendor channel in use. a() gives the registry, b() tells whether the vivo channel is
// registered; no vendor channel registers on this host (see VivoRegister), so it never is.
package com.alibaba.sdk.android.push.vip;

public class AppRegister {

    private static final AppRegister sInstance = new AppRegister();

    private AppRegister() {
    }

    public static AppRegister a() {
        return sInstance;
    }

    public boolean b() {
        return false;
    }
}
