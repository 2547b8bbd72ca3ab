/*
 * Confirms a login from a new device with an SMS code, then logs in using the phone and password
 * carried in from the previous screen. initIntentData reads that UserInfo and seeds mPhone for the
 * inherited SMS sender. doNext checks the typed code against the one held by the input item and
 * sends a password login request tagged REQ_DO_LOGIN_PWD. parseJson saves the returned user, and
 * handleMessage then announces the login, starts the IM login, closes every registered screen and
 * finishes. The screen is kept in the ActivityUtils registry from onCreate until onDestroy, so
 * closeAllActivity4Register can close it together with the others.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.Random;

public class DevicesAuthActivity extends SmsAuthActivity implements View.OnClickListener {

    private UserInfo mUserInfo;
    private boolean mLoginSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.putActivity4Register(TAG, this);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The caller must supply a UserInfo under the "userInfo" extra, because its phone is read
        // on the next line without a null check.
        mUserInfo = getIntent().getParcelableExtra("userInfo");
        mPhone = mUserInfo.getPhone();
    }

    @Override
    protected CharSequence onPageDesc() {
        String text1 = getString(R.string.tip_new_devices_text_1);
        String text2 = getString(R.string.tip_new_devices_text_2);
        String text3 = getString(R.string.tip_new_devices_text_3);
        return DisplayUtil.setTextSpanColor(text1 + text2 + text3,
                0xffffd800,
                text1.length(),
                text1.length() + text2.length());
    }

    @Override
    protected String onTitleName() {
        return getString(R.string.tip_account_checking);
    }

    @Override
    public void doNext(View v, String sms) {
        // The code being compared is the one the input item stored when it sent the SMS. If none
        // was stored, equals returns false and the user gets the failure message.
        if (!sms.equals(mInputItem.getSmsCode())) {
            showDialog();
            mHandler.postDelayed(() -> {
                dismissDialog();
                notifyMsg(getString(R.string.tip_sms_virific_failed));
            }, new Random().nextInt(2) * 1000);
            return;
        }
        String phone = mUserInfo.getPhone();
        String pwd = mUserInfo.getPassword();
        // The method stops with no message if the helper reports the phone, password or SMS code
        // as empty.
        if (Utils.isEmpty(new String[]{phone, pwd, mInputItem.getSmsCode()}))
            return;
        // The action is set to REQ_DO_LOGIN_PWD so that parseJson and handleMessage route the
        // response through their login cases.
        doHttpRequest(RequestManage.newLoginReq(this, phone, pwd, mInputItem.getSmsCode(),3).setAction(RequestAction.REQ_DO_LOGIN_PWD));
    }

    @Override
    public String getSmsType() {
        return "login_verify";
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
                // This is set before finish() runs below, so the exit animation is played only
                // after a successful login.
                mLoginSuccess = true;
                sendBroadcast(new Intent("login_change_action"));

                Utils.loginIM(DevicesAuthActivity.this, new TIMCallBackResult() {
                    @Override
                    public void onCompleted(boolean success, int code, String errorMsg) {
                    }
                });

                ActivityUtils.closeAllActivity4Register();
                finish();
                break;
        }
    }

    @Override
    protected Object parseJson(int flag, String json) {
        switch (flag) {
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
                UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                if (userInfo != null) {
                    // Only the fields set here are changed before saving: the login type becomes
                    // "2" and the password comes from the intent's UserInfo.
                    userInfo.setLoginType("2");
                    userInfo.setPassword(mUserInfo.getPassword());
                    UserUtils.saveUser2Preferences(DevicesAuthActivity.this, userInfo);
                    Utils.updateLoginState(this);
                }
                return userInfo;
        }
        // Responses for any other flag are handed on as the raw JSON string.
        return json;
    }

    @Override
    protected int onProgress() {
        return 100;
    }

    @Override
    public void finish() {
        // On success the slide-out transition replaces the default one. Otherwise the screen
        // closes normally.
        if (mLoginSuccess) {
            super.finish();
            overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
        } else {
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity4Register(TAG);
    }
}
