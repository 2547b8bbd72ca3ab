// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the Huawei vendor
// channel. There is no Huawei push service on this host, so nothing is registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static boolean register(Application application) {
        return false;
    }
}
