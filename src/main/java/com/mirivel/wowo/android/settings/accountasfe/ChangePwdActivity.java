/*
 * Lets the user change the password by entering the old and the new one, or go to the
 * forgotten-password screen. The bar's right-hand action runs doNext, which validates both inputs
 * and sends the change request. When handleMessage sees that action succeed, it saves the new
 * password locally and closes the screen.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.login.ForgetPwdActivity;

public class ChangePwdActivity extends BaseNetActivity implements View.OnClickListener {

    private LoginInputItem mOldpwdInput;
    private LoginInputItem mNewpwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        mOldpwdInput = findViewById(R.id.oldpwd_input);
        mNewpwdInput = findViewById(R.id.newpwd_input);

        findViewById(R.id.forget_pwd).setOnClickListener(this);

        WowoBar wowoBar = findViewById(R.id.wowobar);
        wowoBar.setUpRightTv(v -> doNext());


        // Both fields stop at 18 characters. The old-password field's input type is switched and
        // its show/hide control is hidden.
        mOldpwdInput.setMaxLength(18);
        mOldpwdInput.switchInputType();
        mOldpwdInput.switchHideShow.setVisibility(View.GONE);

        mNewpwdInput.setMaxLength(18);
    }

    private void doNext() {
        if (!checkNotEmpty(mOldpwdInput, getString(R.string.tip_ori_pwd_empty))) {
            return;
        }
        if (!checkNotEmpty(mNewpwdInput, "新密码不能为空")) {
            return;
        }
        // Checks run in order: both fields non-empty after trimming, then new length from 6 to 18,
        // then new differs from old. The first failed check shows its toast and stops. For
        // example, old "abc123" and new "abc12" stop at the length check, since 5 is under 6.
        String pwdOri = mOldpwdInput.getTextTrim();
        String pwdNew = mNewpwdInput.getTextTrim();

        if (pwdNew.length() < 6) {
            ToastUtil.refreshToast(R.string.tip_pwd_lenght_must_be_sex);
            return;
        } else if (pwdNew.length() > 18) {
            ToastUtil.refreshToast(R.string.tip_pwd_lenght_max_is_18);
            return;
        }

        if (pwdOri.equals(pwdNew)) {
            ToastUtil.refreshToast(R.string.tip_new_pwd_same_with_ori_pwd);
            return;
        }

        // Both passwords are sent trimmed, matching the values that were validated.
        doHttpRequest(RequestManage.newChangePwdReq(this, pwdOri, pwdNew));
    }


    private boolean checkNotEmpty(LoginInputItem phone, String msg) {
        if (TextUtils.isEmpty(phone.getTextTrim())) {
            ToastUtil.refreshToast(msg);
            return false;
        }
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == RequestAction.REQ_DO_CHANGE_PWD_BY_OLDPWD) {
            // The new password is read from the field again when the response arrives, so editing
            // the field while the request runs changes what gets saved.
            UserUtils.saveUserPwd(this, mNewpwdInput.getTextTrim());
            ToastUtil.refreshToast(R.string.tip_word_pwd_modify_success);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forget_pwd) {
            UserInfo userInfo = new UserInfo();
            userInfo.setPhone(UserUtils.getUserPhone(this));
            userInfo.setLocCode(UserUtils.getLocCode(this));
            // Prefills the forgotten-password screen with the stored phone number and loc code.
            ActivityUtils.startActivity(this, ForgetPwdActivity.class, "userInfo", userInfo);
            ActivityUtils.putActivity4Register(TAG, this);
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        return json;
    }
}
