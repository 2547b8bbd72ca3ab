// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the vivo vendor
// channel. There is no vivo push service on this host, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {

    public static boolean register(Context context) {
        return false;
    }
}
