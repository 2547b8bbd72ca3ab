// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): entry point that hands
// out the one CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static Context sContext;
    private static CloudPushService sService;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (sService == null) {
            sService = new CloudPushService();
        }
        return sService;
    }
}
