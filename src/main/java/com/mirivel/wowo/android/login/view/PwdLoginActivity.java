/*
 * Password login page built on BaseLoginActivity2: it validates the phone and password as they are
 * typed, sends the login request, and handles the result. If the login fails with code 1049, it
 * requests an SMS code for the stored phone and opens SmsAuthLoginActivity with type
 * "devices_auth". The phone and password are saved into mUserInfo before the request, so parseJson
 * and the follow-up SMS request read them from there.
 */
package com.mirivel.wowo.android.login.view;

import android.os.Message;
import android.text.TextUtils;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.utils.LoginHelp;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

public class PwdLoginActivity extends BaseLoginActivity2 {

    private static final int REQ_ACTION_SEND_SMS_AUTH_DEVICES = 3000;
    /**
     * Shared by both inputs: it refreshes the submit state on every change, and once an
     * 86-prefixed phone is valid it moves focus to the password field.
     */
    private TextWatcherAdapter mInputChange = new TextWatcherAdapter(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setSubmitClickAble();
            if (!TextUtil.isEmpty(mPhoneInput.getTextTrim()) && mPhoneInput.inputOk()
                    && mPhoneInput.is86()) {
                mPwdInput.getTextView().requestFocus();
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        mPhoneInput.addTextChangedListener(mInputChange);
        mPwdInput.addTextChangedListener(mInputChange);
        // Stored phone and password are pre-filled only when not adding another account.
        if (!mIsAddAccount) {
            autoFitPhoneInput(mPhoneInput);
            autoFitPwdInput(mPwdInput);
        }
        mPhoneInput.requestFocus();
    }

    /**
     * Selected means "not ready". Example: with a valid phone, "abc12" (5 chars) keeps the button
     * selected and "abc123" clears it; with an invalid phone the password is not checked.
     */
    private void setSubmitClickAble() {
        if (!mPhoneInput.inputOk()) {
            mSubmitBtn.setSelected(true);
            return;
        }
        String pwd = mPwdInput.getTextTrim();
        boolean hasPsd = !TextUtils.isEmpty(pwd) && pwd.length() >= 6;
        mSubmitBtn.setSelected(!hasPsd);
    }

    @Override
    protected CharSequence onGetRightTvContent() {
        return getString(R.string.login2_dorget_pwd);
    }

    @Override
    protected CharSequence onGetNoteContent() {
        return null;
    }

    @Override
    protected String[] onGetSubmitContent() {
        return new String[]{getString(R.string.word_login), getString(R.string.word_logining)};
    }

    /**
     * Clearing the phone also clears the password, so a password cannot be left for a different
     * number.
     */
    @Override
    public void onClear(LoginInputItem item) {
        if (item == mPhoneInput) {
            mPwdInput.getTextView().setText("");
        }
    }

    @Override
    protected String onGetPageTitle() {
        return getString(R.string.login2_account_pwd_login);
    }

    @Override
    protected void onRightTvClick() {
        commitPhone(mPhoneInput);
        toNextPage(mUserInfo, InputPhoneActivity.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // REQ_DO_LOGIN_PWD is the password login request sent from onSubmitClick.
        if (msg.what == RequestAction.REQ_DO_LOGIN_PWD) {
            onLoginSuccess();
        } else if (msg.what == REQ_ACTION_SEND_SMS_AUTH_DEVICES) {
            onCompleted(msg.what);
            toNextPage(mUserInfo, SmsAuthLoginActivity.class, "type", "devices_auth");
        }
    }

    @Override
    protected void onFailure(int action, String code, String msg) {
        if (action == RequestAction.REQ_DO_LOGIN_PWD) {
            // For code 1049 the SMS request is sent and the login action is closed with
            // onCompleted, which stops the button's loading state; other codes go to the base
            // handler.
            if ("1049".equals(code)) {
                loadData(REQ_ACTION_SEND_SMS_AUTH_DEVICES);
                onCompleted(action);
            } else {
                super.onFailure(action, code, msg);
            }
        } else {
            super.onFailure(action, code, msg);
        }
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        if (action == REQ_ACTION_SEND_SMS_AUTH_DEVICES) {
            // Uses the phone and location code stored in mUserInfo by commitPhone in
            // onSubmitClick, not the current field text.
            doHttpRequest(RequestManage.newGetSmsCode(mUserInfo.getPhone(),
                    "login_verify", mUserInfo.getLocCode()).setAction(action));
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Passes the committed password so LoginHelp handles the response with it.
        return LoginHelp.parseJson(getContext(), action, json, mUserInfo.getPassword(), false);
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (action == RequestAction.REQ_DO_LOGIN_PWD) {
            mSubmitBtn.setLoading(false);
        }
    }

    @Override
    public LoginInputItem getSmsInput() {
        return null;
    }

    @Override
    protected void onSubmitClick() {
        // Commits the phone and password first so mUserInfo holds them when parseJson or the
        // device-check SMS request runs; the last two arguments, null and 2, are passed as given.
        mSubmitBtn.setLoading(true);
        commitPhone(mPhoneInput);
        commitPwd(mPwdInput);
        doHttpRequest(RequestManage.newLoginReq(getContext(), mPhoneInput.getTextTrim(),
                mPwdInput.getTextTrim(), null, 2).setAction(RequestAction.REQ_DO_LOGIN_PWD));
    }
}
