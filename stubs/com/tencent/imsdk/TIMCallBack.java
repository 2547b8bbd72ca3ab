// Stand-in for the Tencent IM SDK callback com.tencent.imsdk.TIMCallBack (results without a value).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
