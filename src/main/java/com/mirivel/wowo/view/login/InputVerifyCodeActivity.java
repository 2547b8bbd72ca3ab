/*
 * SMS code step shared by registration and password recovery. The "type" extra chooses the mode:
 * "reg", the default, or "pwd". initView sets the input up for a 4-character code and requests an
 * SMS at once through onSendSms. onSendSms limits how often codes are sent: within 30 minutes of
 * the last request it opens VerifyCodeActivity (request 121) instead, and an OK result there
 * forces the send. doNext checks the typed code against the one held by the input item, then
 * forwards the UserInfo to EnterUserInfoActivity for "reg" or SetPwdActivity for "pwd".
 */
package com.mirivel.wowo.view.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.SharePreferenceUtil;

import java.util.Random;

/**
 * 输入验证码
 */

public class InputVerifyCodeActivity extends BaseRegisterActivity {

    /**
     * Stays "reg" unless the intent supplies a non-empty "type".
     */
    private String mSmsType = "reg";



    @Override
    protected void initIntentData() {
        super.initIntentData();
        String smsType = getIntent().getStringExtra("type");
        if(!TextUtils.isEmpty(smsType)){
            mSmsType = smsType;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mInputItem.setTypeSms();
        mInputItem.reversRightFlLayoutParams();
        mInputItem.setMaxLength(4);
        mInputItem.setMinLength(4);
        mInputItem.setSendSmsType(mSmsType);
        // When the rate limit applies or the phone is missing, onSendSms returns null and no SMS
        // is requested here.
        String phone = onSendSms(null,false);
        if(!TextUtils.isEmpty(phone)) {
            mInputItem.attemptSendSms(phone);
        }
    }

    /*
     * sms:输入的验证码
     *
     * */
    @Override
    protected void doNext(View v, String sms) {
        String smsCode = mInputItem.getSmsCode();
        // A missing stored code counts as a mismatch, so input typed before any SMS was sent
        // always fails.
        if(TextUtils.isEmpty(smsCode)||!smsCode.equals(mInputItem.getTextTrim())) {
            showDialog();
            mHandler.postDelayed(() -> {
                dismissDialog();
                notifyMsg(getString(R.string.login_sms_verify_failed));
            }, new Random().nextInt(2) * 1000);
            return;
        }
        mUserInfo.setSmsCode(smsCode);
        // Any other type value stores the code but does not navigate.
        switch (mSmsType) {
            case "reg"://注册
                ActivityUtils.startActivity(this, EnterUserInfoActivity.class, EnterUserInfoActivity.USER_INFO, mUserInfo);
                break;
            case "pwd":
                toNextPage(mUserInfo, SetPwdActivity.class, "type", "pwd");
                break;
        }
    }

    @Override
    protected String onInputName() {
        return getString(R.string.login_tip_sms_code);
    }

    @Override
    protected CharSequence onPageDesc() {
        String text1 = getString(R.string.login_tip_has_send_sms);

        // Falls back to "86" when the UserInfo has no region code, giving text like "+86 "
        // followed by the phone.
        String pre = TextUtils.isEmpty(mUserInfo.getLocCode())?"86":mUserInfo.getLocCode();
        String phoneNum = "+"+pre+" "+mUserInfo.getPhone()+" ";

        String text2 = getString(R.string.tip_input_receive_sms_code);
        return DisplayUtil.setTextSpanColor(text1 + phoneNum + text2,
                getResources().getColor(R.color.top_title_color),
                text1.length(),
                (text1 + phoneNum).length());
    }

    @Override
    protected String onTitleName() {
        return  getString(R.string.login_input_lenght_is_4_sms_code);
    }

    @Override
    protected int onProgress() {
        // Recovery still has the password step ahead, so it shows 60. Registration shows 100.
        return "pwd".equals(mSmsType) ? 60 : 100;
    }

    @Override
    public String onSendSms(LoginInputItem account, boolean isForce) {
        long lastTime = SharePreferenceUtil.getLong(this,"lastReqSendMills");
        // The timestamp is overwritten before the check, so every call restarts the window,
        // including calls that end up blocked. For example, a request at minute 0 followed by one
        // at minute 10 is blocked, and the window then runs until minute 40.
        SharePreferenceUtil.putLong(this,"lastReqSendMills",System.currentTimeMillis());
        if(!isForce&&lastTime!=0){
            // 30 * 60 * 1000 is 1,800,000 ms, which is 30 minutes.
            if(System.currentTimeMillis()-lastTime<30*60*1000){
                Intent intent = new Intent(this, VerifyCodeActivity.class);
                startActivityForResult(intent,121);
                return null;
            }
        }

        String phone = null;
        if (mUserInfo != null) {
            phone = mUserInfo.getPhone();
            if(!TextUtils.isEmpty(phone)) {
                return phone;
            }
        }
        // Reached only when no phone is available; the user is told and null is returned.
        if(TextUtils.isEmpty(phone)) {
            notifyMsg(getString(R.string.login_tip_phone_empty));
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 121 triggers a forced send, which skips the 30-minute
        // check.
        if(resultCode== Activity.RESULT_OK&&requestCode==121){
            String phone = onSendSms(null,true);
            mInputItem.attemptSendSms(phone);
        }
    }
}
