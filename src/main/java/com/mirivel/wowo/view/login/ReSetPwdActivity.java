/*
 * Reuses the RegisterActivity2 form as a password-reset screen. It hides the QQ/WeChat and
 * agreement sections, retitles the bar and button, and prefills the saved phone number. Every
 * loadData call sends a reset request built from the phone with area code, the trimmed new
 * password and the SMS code, and SMS codes are requested with type "pwd". A REQ_DO_RESET_PWD
 * success stores the phone and new password locally and closes the dialog. Other messages and
 * failures go to the parent.
 */
package com.mirivel.wowo.view.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class ReSetPwdActivity extends RegisterActivity2 implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.qq_weixin_login_ll).setVisibility(View.GONE);
        findViewById(R.id.agreement_ll).setVisibility(View.GONE);
        WowoBar wowoBar = findViewById(R.id.wowobar);
        wowoBar.setUpTitle(getString(R.string.login_miss_pwd));
        mSubmitBtn.setText(getString(R.string.word_reset_pwd));
        mPwdInput.getTextView().setHint(getString(R.string.tip_fill_new_pwd));

        // The phone field starts with the number saved by UserUtils, the same value handleMessage
        // writes after a successful reset.
        mPhoneInput.getTextView().setText(UserUtils.getUserPhone(this));
    }

    @Override
    protected void loadData(int where) {
        // The where value is ignored: every call, whatever its code, sends the reset request.
        switch (where) {
            default:
                doHttpRequest(RequestManage.newReSetPwdReq(mPhoneInput.getAddCodeInput(), mPwdInput.getTextTrim(), mSmsInput.getTextTrim()));
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_DO_RESET_PWD:
                ToastUtil.refreshToast(R.string.tip_pwd_hasbe_reset);
                // Phone and password are read again from the inputs, so the saved values are
                // whatever the fields hold when the reply arrives.
                UserUtils.saveUserPhone(this, mPhoneInput.getAddCodeInput());
                UserUtils.saveUserPwd(this, mPwdInput.getTextTrim());
                dismissDialog();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }


    @Override
    protected void onFailure(int where, String jsonObject, String msg) {
        switch (where) {
            case RequestAction.REQ_DO_RESET_PWD:
                super.onFailure(where, jsonObject, msg);
                // After the parent's failure handling, the SMS button becomes clickable and
                // unselected again only when mEndSecond equals 60.
                if (mEndSecond == 60) {
                    mSmsInput.getSmsV().setClickable(true);
                    mSmsInput.getSmsV().setSelected(false);
                }
                break;
            default:
                super.onFailure(where, jsonObject, msg);
                break;
        }
    }

    @Override
    protected String getSmsCodeType() {
        return "pwd";
    }
}
