/*
 * Shows a confirm/cancel screen for a pending web login and reports the user's choice to the
 * server. Either button records the choice in mAgreeLogin and sends the callback request. When the
 * REQ_DO_RESPONSE_LOGIN response arrives, handleMessage shows a toast that matches the choice and
 * closes the screen. Entry and exit use vertical slide animations.
 */
package com.mirivel.wowo.android.ext.weblogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class LoginConfirmActivity extends BaseNetActivity implements View.OnClickListener {


    /**
     * Set in onClick before the request is sent, then read when the response arrives to pick the
     * toast.
     */
    private boolean mAgreeLogin;

    public static void toNative(Context context) {
        Intent intent = new Intent(context, LoginConfirmActivity.class);
        // Opens with the vertical enter animations, and finish() pairs them with the matching exit
        // animations.
        ActivityUtils.startActivity(context, intent, 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login_confirm);
        // Both buttons route to onClick, and they differ only in the choice that is sent.
        findViewById(R.id.confirm_tv).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // response of the web login callback request
        if (msg.what == RequestAction.REQ_DO_RESPONSE_LOGIN) {
            // Only REQ_DO_RESPONSE_LOGIN closes the screen; other messages leave it open.
            if (mAgreeLogin) {
                ToastUtil.refreshToast(R.string.login_confirm_login);
            } else {
                ToastUtil.refreshToast(R.string.word_cancel_login);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                mAgreeLogin = true;
                doLoginResponse();
                break;
            case R.id.cancel_tv:
                mAgreeLogin = false;
                doLoginResponse();
                break;
        }
    }

    private void doLoginResponse() {
        doHttpRequest(RequestManage.newDoCallBackWebLoginReq(this, mAgreeLogin));
    }

    @Override
    protected Object parseJson(int requestCode, String json) {
        return json;
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() to replace the default close animation with the vertical
        // exit.
        overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
    }

    @Override
    public boolean isCheckModeDialog() {
        return true;
    }
}
