// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the Xiaomi vendor
// channel. There is no Xiaomi push service on this host, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {

    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
