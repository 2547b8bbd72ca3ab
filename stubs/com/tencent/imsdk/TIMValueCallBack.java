// Stand-in for the Tencent IM SDK callback com.tencent.imsdk.TIMValueCallBack (results with a value).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
