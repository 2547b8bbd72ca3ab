// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the OPPO vendor
// channel. There is no OPPO push service on this host, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {

    public static boolean register(Context context, String appKey, String appSecret) {
        return false;
    }
}
