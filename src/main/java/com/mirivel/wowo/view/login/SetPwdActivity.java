/*
 * Password step shared by registration and reset flows. It validates the entered password and
 * stores it on the shared mUserInfo. The "type" extra (default "reg") decides the next step: "reg"
 * and "loginRegister" forward to another screen, "pwd" sends a reset request. A successful reset
 * saves phone and password, opens phone login when no one is logged in, and closes the
 * registration activities.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class SetPwdActivity extends BaseRegisterActivity {
    /**
     * Stays "reg" when the extra is missing or empty.
     */
    private String mSmsType = "reg";

    @Override
    protected void initIntentData() {
        super.initIntentData();
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            mSmsType = type;
        }
    }

    @Override
    protected void doNext(View view, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            notifyMsg(getString(R.string.tip_pwd_formart_error));
            return;
        }
        mUserInfo.setPassword(pwd);
        // Any other type value stores the password and then does nothing more.
        switch (mSmsType) {
            case "reg":
                toNextPage(mUserInfo, InputVerifyCodeActivity.class);
                break;
            case "pwd":
                mUserInfo.setPassword(pwd);
                doHttpRequest(RequestManage.newReSetPwdReq(mUserInfo.getPhone(), pwd, mUserInfo.getSmsCode()));
                break;
            case "loginRegister":
                toNextPage(mUserInfo, EnterUserInfoActivity.class);
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only the reset reply is handled here; all other messages go to the base class.
        if (msg.what == RequestAction.REQ_DO_RESET_PWD) {
            ToastUtil.refreshToast(R.string.tip_pwd_has_reset);
            UserUtils.saveUserPhone(this, mUserInfo.getPhone());
            UserUtils.saveUserPwd(this, mUserInfo.getPassword());
            if (!Utils.isLogin(this)) {
                Intent intent = new Intent(this, PhoneLoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK is set without NEW_TASK, and the register activities
                // are closed right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            ActivityUtils.closeAllActivity4Register();
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mInputItem.setTypePwd();
        // Passwords are limited to 6 to 18 characters by the input item.
        mInputItem.setMaxLength(18);
        mInputItem.setMinLength(6);
    }

    @Override
    protected String onInputName() {
        return getString(R.string.word_pwd);
    }

    @Override
    protected CharSequence onPageDesc() {
        return getString(R.string.login_pwd_input_request);
    }

    @Override
    protected String onTitleName() {
        return getString(R.string.login_set_pwd);
    }

    @Override
    protected int onProgress() {
        // The reset flow ends on this screen, so it shows 100; the other flows show 60.
        return "pwd".equals(mSmsType) ? 100 : 60;
    }

}
