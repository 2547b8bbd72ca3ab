/*
 * Folds TIMCallBack's two outcomes into one onCompleted call: errors pass their code and
 * description, success passes code 0 and a null message.
 */
package com.mirivel.wowo.listen;

import com.tencent.imsdk.TIMCallBack;

public abstract class TIMCallBackResult implements TIMCallBack {

    public abstract void onCompleted(boolean isSuccess,int code, String msg);


    @Override
    public void onError(int code, String desc) {
        onCompleted(false, code, desc);
    }


    @Override
    public void onSuccess() {
        onCompleted(true, 0, null);
    }

    public void onLater() {
    }
}
