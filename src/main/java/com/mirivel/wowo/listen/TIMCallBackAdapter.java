/*
 * TIMCallBack that only logs "onError" or "onSuccess" at verbose level under the constructor's
 * tag; the error code and description are dropped.
 */
package com.mirivel.wowo.listen;

import com.tencent.imsdk.TIMCallBack;
import com.mirivel.wowo.util.LogUtils;

public class TIMCallBackAdapter implements TIMCallBack {
    private String TAG;

    public  TIMCallBackAdapter(String tag){
        TAG  = tag;
    }

    @Override
    public void onError(int code, String desc) {
        LogUtils.v(TAG,"onError");
    }

    @Override
    public void onSuccess() {
        LogUtils.v(TAG,"onSuccess");
    }
}
