// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man): hands out the
// one analytics service. Nothing is ever sent.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService sService = new MANService();

    public static MANService getService() {
        return sService;
    }
}
