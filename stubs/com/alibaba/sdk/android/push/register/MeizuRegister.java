// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the Meizu vendor
// channel. There is no Meizu push service on this host, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MeizuRegister {

    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
