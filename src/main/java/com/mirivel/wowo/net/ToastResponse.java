package com.mirivel.wowo.net;

import android.text.TextUtils;

import com.mirivel.wowo.util.ToastUtil;

/**
 * 只用提示反馈结果的请求回调：失败时提示错误信息，成功时提示构造时给出的文字（没有则不提示）。
 */
public class ToastResponse extends IHttpRespAdapter {
    private final String mSuccessToast;

    public ToastResponse() {
        this(null);
    }

    public ToastResponse(String successToast) {
        mSuccessToast = successToast;
    }

    @Override
    public void onSuccess(int action, String respString) {
        if (!TextUtils.isEmpty(mSuccessToast)) {
            ToastUtil.refreshToast(mSuccessToast);
        }
    }

    @Override
    public void onFailure(int action, String code, String msg, String errData) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.refreshToast(msg);
        }
    }
}
