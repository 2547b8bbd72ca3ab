// Stand-in for the Aliyun AMS common library (com.alibaba.sdk.android.ams.common): hands out the
// security box; the platform is plain Android.
package com.alibaba.sdk.android.ams.common.securitybox;

public class SecurityBoxServiceFactory {

    private static final SecurityBoxService sService = new SecurityBoxService() {
        @Override
        public String getPlatform() {
            return "android";
        }
    };

    public static SecurityBoxService getSecurityBoxService() {
        return sService;
    }
}
