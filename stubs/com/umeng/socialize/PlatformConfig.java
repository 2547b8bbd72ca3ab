// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): platform app keys.
// No platform is ever contacted, so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setQQZone(String id, String key) {
    }

    public static void setAlipay(String id) {
    }
}
