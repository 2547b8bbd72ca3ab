/*
 * Abstract base for screens that check a 4-digit SMS code; subclasses supply the SMS type. On
 * creation it configures the input and tries to send a code. onSendSms rate-limits through a
 * timestamp in shared preferences: the first request, or one 30 minutes after the last, returns
 * the phone to send to. Any other request opens VerifyCodeActivity, and its OK result forces the
 * send.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.util.SharePreferenceUtil;

public abstract class SmsAuthActivity extends BaseRegisterActivity implements View.OnClickListener {
    protected String mPhone;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        mPhone = mUserInfo.getPhone();
    }

    @Override
    protected void initView() {
        super.initView();
        mInputItem.setTypeSms();
        mInputItem.setMaxLength(4);
        mInputItem.setMinLength(4);
        mInputItem.setSendSmsType(getSmsType());
        mInputItem.setLocCode(mUserInfo.getLocCode(), false);
        // Called unforced during setup; a null result means sending is deferred to the image check
        // or not possible.
        String phone = onSendSms(null, false);
        if (!TextUtils.isEmpty(phone)) {
            mInputItem.attemptSendSms(phone);
        }
    }


    public abstract String getSmsType();

    @Override
    protected Object parseJson(int action, String json) {
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only the unbind reply is handled, and other messages are not forwarded to the base
        // class.
        if (msg.what == RequestAction.REQ_DO_UNBIND_WEIXIN) {
            onCompleted(msg.what);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String onInputName() {
        return getString(R.string.login_tip_sms_code);
    }

    private boolean mIsOnCreate = true;

    @Override
    public String onSendSms(LoginInputItem item, boolean force) {
        long lastMills = SharePreferenceUtil.getLong(this, "lastReqSendMills");
        // The timestamp is overwritten on every call, even those sent to the image check, so each
        // call restarts the window. Calls at minute 0 and minute 10 send the second one to the
        // check; 1000*60*30 is 1,800,000 ms.
        SharePreferenceUtil.putLong(this, "lastReqSendMills", System.currentTimeMillis());
        // a repeated request within 30 minutes must pass the image verify code first
        if (force || lastMills == 0 || System.currentTimeMillis() - lastMills >= 1000 * 60 * 30) {
            if (null == mUserInfo) {
                return null;
            }
            String phone = mUserInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
            // Only reached when the phone is empty, since a non-empty phone returned above.
            if (TextUtils.isEmpty(phone)) {
                notifyMsg("手机号码不能为空");
                return null;
            }
        } else {
            if (mIsOnCreate) {
                mIsOnCreate = false;
                // On the first deferred call, made during creation, the image check opens after a
                // 500 ms delay; later calls open it at once.
                mHandler.postDelayed(() -> startToVerifyCodeAc(), 500);
            } else {
                startToVerifyCodeAc();
            }
        }
        return null;
    }

    private void startToVerifyCodeAc() {
        Intent intent = new Intent(getContext(), VerifyCodeActivity.class);
        startActivityForResult(intent, 121);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 121:
                    // force skips the time check, so a phone is returned whenever mUserInfo holds
                    // one.
                    String phone = onSendSms(null, true);
                    mInputItem.attemptSendSms(phone);
                    break;
            }

        }
    }
}
