package com.mirivel.wowo.view.base;

import com.alibaba.sdk.android.push.CommonCallback;
import com.mirivel.wowo.util.LogUtils;

public class AliCommonCallback implements CommonCallback {
    private String TAG = "AliCommonCallback";

    public AliCommonCallback getInstance(String tag){
        mInstance.TAG = tag;
        return  mInstance;
    }
    @Override
    public void onSuccess(String s) {
        // Results are only logged at verbose level; nothing is retried or stored.
        LogUtils.v(TAG, "onSuccess:" + s);
    }

    @Override
    public void onFailed(String s, String s1) {
        LogUtils.v(TAG, "onFailed:" + s+s1);
    }

    /**
     * One shared instance, created when the class loads.
     */
    private static AliCommonCallback mInstance = new AliCommonCallback();
}
