/*
 * Base for screens that bind a phone number or replace the bound one. It chains other activities
 * through request codes defined in AccountSafeActivity. Binding opens InputChangePhoneActivity
 * and, when that screen returns a UserInfo, sends a bind request with a random password. Changing
 * first has SmsAuthActivity verify the current number and keeps that SMS code in smsCode. It then
 * opens InputChangePhoneActivity and sends a change request carrying both the old and the new
 * number. On success, handleMessage stores the new number, calls the subclass's setBindPhoneState
 * and clears the flow state.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.UUID;

public abstract class BaseBindPhoneActivity extends BaseNetActivity {

    /**
     * SMS code from verifying the current number. It must outlive the switch to the phone-input
     * screen, so it is saved in the instance state and restored in onCreate.
     */
    protected String smsCode;
    /**
     * New number returned by InputChangePhoneActivity; it is written to UserUtils only when the
     * bind or change request succeeds.
     */
    protected UserInfo mNewPhoneInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("smsCode")) {
                smsCode = savedInstanceState.getString("smsCode");
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_DO_BIND_PHONE:
                ToastUtil.refreshToast("绑定手机号码成功");
                // The number is stored only if the new info is still held; the screen is redrawn
                // and the flow state cleared either way.
                if (mNewPhoneInfo != null) {
                    UserUtils.saveUserPhone(this, mNewPhoneInfo.getPhone());
                    UserUtils.saveLocCode(this, mNewPhoneInfo.getLocCode());
                }
                setBindPhoneState();
                mNewPhoneInfo = null;
                smsCode = null;
                break;
            case RequestAction.REQ_DO_CHANGE_PHONE:
                ToastUtil.refreshToast("更换手机号码成功");
                if (mNewPhoneInfo != null) {
                    UserUtils.saveUserPhone(this, mNewPhoneInfo.getPhone());
                    UserUtils.saveLocCode(this, mNewPhoneInfo.getLocCode());
                }
                setBindPhoneState();
                mNewPhoneInfo = null;
                smsCode = null;
                break;
        }
    }

    /**
     * 设置手机绑定状态
     */
    protected abstract void setBindPhoneState();

    /**
     * 更换绑定的手机号码
     */
    protected void changeBindPhone() {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone(UserUtils.getUserPhone(this));
        userInfo.setLocCode(UserUtils.getLocCode(this));
        // The current number and its loc code go to SMS verification under the remove_bind_phone
        // login type.
        userInfo.setLoginType("remove_bind_phone");
        SmsAuthActivity.toNative(this, userInfo, AccountSafeActivity.REQ_CHANGE_BIND_PHONE_AUTH_SMS);
    }

    protected void bindPhone() {
        //设置新手机号码信息
        InputChangePhoneActivity.toNative(this, "bindPhone", AccountSafeActivity.REQ_BIND_PHONE);
    }

    @Override
    protected boolean onNeedSaveInstanceState() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("smsCode", smsCode);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Every result is first forwarded to UMShareAPI. Only RESULT_OK advances a phone flow;
        // other results leave smsCode and mNewPhoneInfo as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AccountSafeActivity.REQ_CHANGE_BIND_PHONE_AUTH_SMS:
                    smsCode = SmsAuthActivity.getSmsCode(data);
                    //获取新手机号码后,进行绑定
                    InputChangePhoneActivity.toNative(this, "changePhone", AccountSafeActivity.REQ_CHANGE_BIND_PHONE);
                    break;
                case AccountSafeActivity.REQ_BIND_PHONE:
                    LogUtils.v(TAG, "验证成功,调用接口");
                    mNewPhoneInfo = data.getParcelableExtra("userInfo");
                    LogUtils.v(TAG, "" + mNewPhoneInfo);
                    //默认密码为随机密码
                    doHttpRequest(RequestManage.newBindPhoneReq(this, mNewPhoneInfo.getLocCode(), mNewPhoneInfo.getPhone(), UUID.randomUUID().toString().replace("-", "").substring(0, 16), mNewPhoneInfo.getSmsCode()));
                    break;
                case AccountSafeActivity.REQ_CHANGE_BIND_PHONE:
                    LogUtils.v(TAG, "验证成功,调用接口");
                    // The change request needs the SMS code from the first step. Without it the
                    // flow stops with an error toast and must be started again.
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtil.refreshToast("数据异常,请重新操作!");
                        return;
                    }
                    mNewPhoneInfo = data.getParcelableExtra("userInfo");
                    //获取原手机号码
                    UserInfo oldPhoneInfo = new UserInfo();
                    oldPhoneInfo.setPhone(UserUtils.getUserPhone(this));
                    oldPhoneInfo.setLocCode(UserUtils.getLocCode(this));
                    // The old number is read again from preferences and paired with the stored
                    // code; the new number comes from the returned UserInfo.
                    oldPhoneInfo.setSmsCode(smsCode);
                    doHttpRequest(RequestManage.newChangePhoneReq(this, oldPhoneInfo, mNewPhoneInfo));
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected Object parseJson(int action, String json) {
        return json;
    }
}
