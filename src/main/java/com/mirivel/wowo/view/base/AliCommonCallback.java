/*
 * Logs the success or failure result of an Alibaba push SDK call at verbose level. getInstance
 * rewrites the tag on one shared static instance and returns it, so the tag set last applies to
 * every later log through that instance.
 */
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
    public void onSuccess(String response) {
        LogUtils.v(TAG, "onSuccess:" + response);
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        LogUtils.v(TAG, "onFailed:" + errorCode+errorMessage);
    }

    private static AliCommonCallback mInstance = new AliCommonCallback();
}
