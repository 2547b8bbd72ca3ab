/*
 * Reuses the registration screen to bind a phone number. initView hides the third-party login and
 * agreement rows and relabels the title, button and hints. loadData sends a bind request instead
 * of a registration. The reply tagged 5000 stores the phone and password locally and closes the
 * screen, and SMS codes are requested with the type "bind_phone".
 */
package com.mirivel.wowo.view.setting;

import android.os.Message;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.login.RegisterActivity2;

public class BindPhoneActivity extends RegisterActivity2 implements View.OnClickListener {

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.qq_weixin_login_ll).setVisibility(View.GONE);
        findViewById(R.id.agreement_ll).setVisibility(View.GONE);

        ((WowoBar)findViewById(R.id.wowobar)).setUpTitle(getString(R.string.word_bind_phone));
        mSubmitBtn.setText(R.string.done);
        mPhoneInput.getTextView().setHint(getString(R.string.tip_please_input_phone_num));
        mPwdInput.getTextView().setHint(getString(R.string.tip_please_set_pwd));
    }

    @Override
    protected void handleMessage(Message msg) {
        // 5000 is the action code that loadData sets on the bind request. Every other message goes
        // to the registration parent.
        if (msg.what == 5000) {
            ToastUtil.refreshToast(R.string.tip_bind_success);
            // Saves the trimmed values the user typed, not values from the reply.
            UserUtils.saveUserPhone(this, mPhoneInput.getTextTrim());
            UserUtils.saveUserPwd(this, mPwdInput.getTextTrim());
            dismissDialog();
            finish();
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void loadData(int action) {
        String phone = mPhoneInput.getAddCodeInput();
        String smsCode = mSmsInput.getTextTrim();
        String pwd = mPwdInput.getTextTrim();

        // If the phone, SMS code or password is empty, nothing is sent and no message is shown
        // here.
        if (Utils.isEmpty(new String[]{phone, smsCode, pwd}))
            return;
        doHttpRequest(RequestManage.newBindPhoneReq(this, mPwdInput.getLocCode(), phone, pwd, smsCode).setAction(5000));
    }

    @Override
    protected boolean canSetWhileMode() {
        return true;
    }

    @Override
    protected String getSmsCodeType() {
        return "bind_phone";
    }
}
