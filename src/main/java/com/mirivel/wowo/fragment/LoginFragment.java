/*
 * Runs the phone-number login screen in one of two modes, chosen by the isSmsLogin argument: SMS
 * code or password. When created with action 2, it instead starts a login from saved credentials.
 * The input widgets report clears, SMS sends and area-code picks back through
 * LoginInputItem.OnEvent, and text watchers keep the submit and send buttons enabled only for
 * valid input. Login requests go through doHttpRequest: parseJson stores the returned UserInfo,
 * then handleMessage hands success to the hosting LoginActivity2, while onFailure sends response
 * codes 1050 and 1049 to follow-up screens. Logins started by attemptLogin first need
 * READ_PHONE_STATE, and the multi-account popup lets a saved account be reused or deleted.
 */
package com.mirivel.wowo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.multiaccount.LoginAccountBean;
import com.mirivel.wowo.android.multiaccount.MultiAccountAdapter;
import com.mirivel.wowo.android.multiaccount.MultiAccountMgr;
import com.mirivel.wowo.android.multiaccount.MultiAccountWindow;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.dialog.DeleteAccountConfirmDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetFragment;
import com.mirivel.wowo.view.login.DevicesAuthActivity;
import com.mirivel.wowo.view.login.EnterUserInfoActivity;
import com.mirivel.wowo.view.login.ForgetPwdActivity;
import com.mirivel.wowo.view.login.InputPhoneActivity;
import com.mirivel.wowo.view.login.LoginActivity2;
import com.mirivel.wowo.view.login.SelectLocCodeActivity;
import com.mirivel.wowo.view.login.SetPwdActivity;
import com.mirivel.wowo.view.login.VerifyCodeActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.Date;
import java.util.List;

/**
 * Must be hosted by LoginActivity2, because several callbacks cast getActivity() to it; any other
 * host activity throws ClassCastException on social login or on login success.
 */
public class LoginFragment extends BaseNetFragment implements View.OnClickListener, EasyPermission.PermissionCallback, LoginInputItem.OnEvent, MultiAccountAdapter.MultiAccountEvent {
    /**
     * Argument key read in onCreateView. When true, the SMS code field replaces the password field
     * and the register row is hidden.
     */
    public static final String IS_SMS_LOGIN = "isSmsLogin";
    /**
     * Preference key for the wall-clock millis of the last SMS send request. It is rewritten on
     * every onSendSms call and drives the 30-minute throttle.
     */
    public static final String PF_LAST_REQ_SEND_MILLS = "lastReqSendMills";
    public static final int RESET_PWD_REQ = 120;
    /**
     * Request code for VerifyCodeActivity, which is started when an SMS is asked for again within
     * 30 minutes; an OK result resends the SMS with the throttle skipped.
     */
    public static final int RESET_SEND_VERIFY_REQ = 121;
    private View mRoot;
    private ClickImageView mWeixinIv;
    private ClickImageView mQqIv;
    private TextView mRegisterTv;
    private TextView mForgetPwdTv;

    /**
     * Fixed for the fragment's life once read from the arguments. It decides whether mPwdInput or
     * mSmsInput is validated, watched and sent.
     */
    private boolean mIsSmsLogin;

    private View mSubmitBtn;
    private LoginInputItem mPhoneInput;
    private LoginInputItem mPwdInput;
    private LoginInputItem mSmsInput;

    private FrameLayout mRegisterFl;
    /**
     * Saved-account popup, created anew on each tap of the multi-account icon and kept so account
     * callbacks can dismiss it; null until first shown.
     */
    private MultiAccountWindow mMultiAccountWindow;
    /**
     * Taken from the arguments, or -1 when the key is missing. Value 2 triggers auto login on
     * creation, and LoginActivity2.ACTION_ADD_ACCOUNT skips prefilling and saves the result as an
     * extra account.
     */
    private int mAction;
    /**
     * Secret sent with the latest login, either the password or the SMS code. parseJson and
     * onFailure copy it into UserInfo so storage and later screens receive it.
     */
    private String mPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, SMS mode stays false and mAction keeps the field default 0, not -1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsSmsLogin = arguments.getBoolean(IS_SMS_LOGIN, false);
            mAction = arguments.getInt("action", -1);
        }

        // Inflating with a null parent means the root's XML layout params are not applied by this
        // call.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_login, null);
        setRootView(mRoot);
        initView(mRoot);
        // Action 2 logs in right away with the stored phone and password, without user input and
        // without the permission check that attemptLogin performs.
        if (mAction == 2) {
            mPassword = UserUtils.getUserPwd(getContext());
            autoLogin(mAction);
        }
        return mRoot;
    }

    /**
     * Uses credentials saved by an earlier login. If Utils.isEmpty reports them empty, only the
     * failure toast is shown; otherwise the result comes back through the same handleMessage and
     * onFailure paths as a manual password login.
     */
    private void autoLogin(int action) {
        String userPhone = UserUtils.getUserPhone(getContext());
        String userPwd = UserUtils.getUserPwd(getContext());
        if (!Utils.isEmpty(userPhone, userPwd)) {
            doHttpRequest(RequestManage.newLoginReq(getContext(), userPhone, userPwd, userPwd, action).setAction(RequestAction.REQ_DO_LOGIN_PWD));
        } else {
            ToastUtil.refreshToast(R.string.login_fail);
        }
    }

    private void initView(View view) {
        mPhoneInput = view.findViewById(R.id.phone_input);
        mPwdInput = view.findViewById(R.id.pwd_input);
        mSmsInput = view.findViewById(R.id.sms_input);

        mSubmitBtn = view.findViewById(R.id.submit_btn);
        mRegisterFl = view.findViewById(R.id.register_fl);
        mRegisterTv = view.findViewById(R.id.register_tv);
        mForgetPwdTv = view.findViewById(R.id.forget_pwd_tv);
        mWeixinIv = view.findViewById(R.id.weixin_iv);
        mQqIv = view.findViewById(R.id.qq_iv);
        // Adding an account starts from blank fields and shows no saved-account picker.
        boolean goFirstLogin = mAction == LoginActivity2.ACTION_ADD_ACCOUNT;
        if (mIsSmsLogin) {
            mSmsInput.setVisibility(View.VISIBLE);
            mPwdInput.setVisibility(View.GONE);
            mRegisterFl.setVisibility(View.GONE);
        } else {
            // The picker is attached only in password mode, outside add-account mode, and when
            // MultiAccountMgr.isHasAccount() is true.
            boolean hasAccount = MultiAccountMgr.isHasAccount();
            if (!goFirstLogin && hasAccount) {
                mPhoneInput.setSupportMultiAccount(this);
            }
        }

        // setMaxEms limits the field's width in ems, not the number of characters that can be
        // typed.
        mPhoneInput.getTextView().setMaxEms(11);
        setClickEvent();
        if (!goFirstLogin) {
            // 判断当前登录方式,是不是密码登陆,如有密码,则显示
            String userPhone = UserUtils.getUserPhone(getContext());
            mPhoneInput.getTextView().setText(userPhone);
            if (!mIsSmsLogin) {
                String userPwd = UserUtils.getUserPwd(getContext());
                String userLoginType = UserUtils.getUserLoginType(getContext());
                // Prefills the password only when the last login was by password (type "2", the
                // value parseJson stores for password logins) and the stored value meets the
                // 6-character minimum that the submit button also requires.
                if ("2".equals(userLoginType) && !TextUtils.isEmpty(userPwd) && userPwd.length() >= 6) {
                    mPwdInput.getTextView().setText(userPwd);
                }
            }

            // With a stored number, the cursor moves to its end (the cast assumes an EditText),
            // and the saved area code goes to both inputs: true for the phone field, false for the
            // SMS field, as onActivityResult also does.
            if (!TextUtils.isEmpty(userPhone)) {
                ((EditText) mPhoneInput.getTextView()).setSelection(userPhone.length());
                String locCode = UserUtils.getLocCode(getContext());
                if (!TextUtils.isEmpty(locCode)) {
                    mSmsInput.setLocCode(locCode, false);
                    mPhoneInput.setLocCode(locCode, true);
                }
            }
        }
        // Joins four string resources into the agreement line and makes the second and fourth
        // parts clickable; each opens its page in WebActivity.
        final TextView protocolTv = findViewById(R.id.protocol_tv);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.toNative(getContext(), "https://m.app.example/user_agreement.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and super is not called, so the span does not apply
                // ClickableSpan's default link color and underline.
                ds.setColor(getResources().getColor(R.color.privacy_text_color));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.toNative(getContext(), "https://m.app.example/privacy_protection.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.privacy_text_color));
            }
        };

        String agreement1 = getString(R.string.wowo_agreement_text_1);
        String agreement2 = getString(R.string.wowo_agreement_text_2);
        String agreement3 = getString(R.string.wowo_agreement_text_3);
        String agreement4 = getString(R.string.wowo_agreement_text_4);

        String tips = agreement1 + agreement2 + agreement3 + agreement4;
        SpannableString spannableString = new SpannableString(tips);
        // Without LinkMovementMethod, taps would not reach ClickableSpan.onClick.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Offsets come from cumulative lengths. For example, with part lengths 5, 6, 3 and 8, the
        // first link covers characters 5 to 11 and the second covers 14 to 22, end exclusive.
        spannableString.setSpan(clickableSpan, (agreement1).length(), (agreement1 + agreement2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, (agreement1 + agreement2 + agreement3).length(), (tips).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTv.setText(spannableString);
    }

    /**
     * Relies on initView having already looked up every view it registers.
     */
    private void setClickEvent() {
        mSubmitBtn.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mForgetPwdTv.setOnClickListener(this);
        mQqIv.setOnClickListener(this);
        mWeixinIv.setOnClickListener(this);

        mPhoneInput.setOnEvent(this);
        mPwdInput.setOnEvent(this);
        mSmsInput.setOnEvent(this);

        // Marks SMS requests from the code field as login codes.
        mSmsInput.setSendSmsType("login");
        addInputTextChangeListener(mPhoneInput);
        // Only the field used in the current mode is watched, so edits to the hidden field do not
        // change the buttons.
        addInputTextChangeListener(mIsSmsLogin ? mSmsInput : mPwdInput);
    }

    @Override
    public void onClear(LoginInputItem inputItem) {
        if (inputItem.equals(mPhoneInput)) {
            if (mIsSmsLogin) {
                mSmsInput.getTextView().setText("");
            } else {
                mPwdInput.getTextView().setText("");
            }
            mPhoneInput.getTextView().requestFocus();
        }
    }

    @Override
    public String onSendSms(LoginInputItem inputItem, boolean resendAction) {
        long lastReqSendMills = SharePreferenceUtil.getLong(getContext(), PF_LAST_REQ_SEND_MILLS);
        LogUtils.v(TAG, "上次请求时间" + new Date(lastReqSendMills).toLocaleString());

        SharePreferenceUtil.putLong(getContext(), PF_LAST_REQ_SEND_MILLS, System.currentTimeMillis());
        // 1000 * 60 * 30 is 1,800,000 ms. A first request 10 minutes after the previous one opens
        // VerifyCodeActivity instead of sending, and a stored 0 means no earlier request. Resends
        // from onActivityResult skip this check.
        if (!resendAction && lastReqSendMills != 0 && System.currentTimeMillis() - lastReqSendMills < 1000 * 60 * 30) {
            startActivityForResult(new Intent(getActivity(), VerifyCodeActivity.class), RESET_SEND_VERIFY_REQ);
            return null;
        }

        //检查输入的手机号码是否合法
        String phone = mPhoneInput.getTextTrim();
        // An empty number and a too-short number each get their own toast; input that fails
        // inputOk for any other reason returns null silently.
        if (!mPhoneInput.inputOk()) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.refreshToast(R.string.login_num_is_empty);
            } else if (phone.length() < mPhoneInput.getMaxLength()) {
                ToastUtil.refreshToast(R.string.login_phone_not_right_tip);
            }
            return null;
        }
        return phone;
    }

    @Override
    public void onSwitchShowHide(LoginInputItem inputItem, boolean show) {

    }

    @Override
    public void onSelectLoc(LoginInputItem inputItem) {
        // The chosen area code comes back in onActivityResult under the extra "code".
        startActivityForResult(new Intent(getActivity(), SelectLocCodeActivity.class), SelectLocCodeActivity.REQUEST_CODE);
    }


    private void addInputTextChangeListener(final LoginInputItem inputItem) {
        inputItem.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change recomputes the submit button, and in SMS mode the send button
                // too.
                setSubmitClickAble();
                if (mIsSmsLogin) {
                    setSendBtnClickAble();
                }
                if (inputItem.equals(mPhoneInput)) {
                    // Once the number is valid and is86 reports true, focus jumps to the password
                    // or code field; otherwise focus stays on the phone field.
                    if (inputItem.inputOk() && inputItem.is86()) {
                        if (mIsSmsLogin) {
                            mSmsInput.getTextView().requestFocus();
                        } else {
                            mPwdInput.getTextView().requestFocus();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                attemptLogin();
                break;
            case R.id.register_tv:
                ActivityUtils.startActivity(getActivity(), InputPhoneActivity.class);
                break;
            case R.id.forget_pwd_tv:
                // Prefills forget-password from the stored phone and area code, not from what is
                // typed in the field.
                String userPhone = UserUtils.getUserPhone(getContext());
                if (!TextUtils.isEmpty(userPhone)) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setPhone(userPhone);
                    userInfo.setLocCode(UserUtils.getLocCode(getContext()));
                    ActivityUtils.startActivity(getActivity(), ForgetPwdActivity.class, "userInfo", userInfo);
                } else {
                    ActivityUtils.startActivity(getActivity(), ForgetPwdActivity.class);
                }
                break;
            // Social logins are started by LoginActivity2 with the matching request action.
            case R.id.qq_iv:
                ((LoginActivity2) getActivity()).attemptLoginByQQOrWeiChat(RequestAction.REQ_DO_QQ_LOGIN);
                break;
            case R.id.weixin_iv:
                ((LoginActivity2) getActivity()).attemptLoginByQQOrWeiChat(RequestAction.REQ_DO_WEICHAT_LOGIN);
                break;
            // Hides the keyboard, then shows the popup anchored to mPhoneInput 200 ms later. The
            // icon is marked selected and the clear button hidden while the popup is open.
            case R.id.multi_account_iv:
                View currentFocus = getActivity().getCurrentFocus();
                hideSoftInput(currentFocus == null ? mPhoneInput : currentFocus);
                mHandler.postDelayed(() -> {
                    mMultiAccountWindow = new MultiAccountWindow(getContext(), LoginFragment.this).show2(mPhoneInput);
                    // On dismiss, the icon is unselected and the clear button's visibility is
                    // recomputed, undoing the two changes made when the popup opened.
                    mMultiAccountWindow.setOnDismissListener(() -> {
                        mPhoneInput.setMultiAccountIvSelect(false);
                        mPhoneInput.adjustClearView();
                    });
                    mPhoneInput.setMultiAccountIvSelect(true);
                    mPhoneInput.mClear.setVisibility(View.GONE);
                }, 200);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled screen leaves the fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESET_PWD_REQ:
                    // Reloads the stored credentials, and in password mode logs in again at once.
                    mPhoneInput.getTextView().setText(UserUtils.getUserPhone(getContext()));
                    if (!mIsSmsLogin) {
                        mPwdInput.getTextView().setText(UserUtils.getUserPwd(getContext()));
                        attemptLogin();
                    }
                    break;
                case RESET_SEND_VERIFY_REQ:
                    // Passes the resend flag so the 30-minute check is skipped; the returned
                    // phone, null if validation failed, goes to attemptSendSms.
                    String phone = onSendSms(mSmsInput, true);
                    mSmsInput.attemptSendSms(phone);
                    break;
                case SelectLocCodeActivity.REQUEST_CODE:
                    // A new area code resets is86, clears the typed number and the secret for the
                    // current mode, and returns focus to the phone field.
                    String locCode = data.getStringExtra("code");
                    mPhoneInput.setLocCode(locCode, true);
                    mSmsInput.setLocCode(locCode, false);
                    mPhoneInput.setIs86();
                    mPhoneInput.getTextView().setText("");
                    if (mIsSmsLogin) {
                        mSmsInput.getTextView().setText("");
                    } else {
                        mPwdInput.getTextView().setText("");
                    }
                    mPhoneInput.requestFocus();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes both buttons each time the fragment comes to the foreground, including the
        // first display.
        setSubmitClickAble();
        setSendBtnClickAble();
    }

    /**
     * The selected state gives the disabled look and is always the opposite of clickable. The
     * button needs a valid phone plus at least 4 code characters or 6 password characters; a
     * 5-character password, for example, keeps it disabled.
     */
    void setSubmitClickAble() {
        if (!mPhoneInput.inputOk()) {
            mSubmitBtn.setSelected(true);
            mSubmitBtn.setClickable(false);
            return;
        }
        if (mIsSmsLogin) {
            String smsCode = mSmsInput.getTextTrim();
            boolean clickAble = !TextUtils.isEmpty(smsCode) && smsCode.length() >= 4;
            mSubmitBtn.setSelected(!clickAble);
            mSubmitBtn.setClickable(clickAble);
        } else {
            String password = mPwdInput.getTextTrim();
            boolean clickAble = !TextUtils.isEmpty(password) && password.length() >= 6;
            mSubmitBtn.setSelected(!clickAble);
            mSubmitBtn.setClickable(clickAble);
        }
    }


    void setSendBtnClickAble() {
        // While an SMS send is in progress, the send button's state is left untouched.
        if (mSmsInput.isSendSmsIng()) return;

        boolean inputOk = mPhoneInput.inputOk();
        // Here too, clickable and selected are kept opposite.
        mSmsInput.getSmsV().setClickable(inputOk);
        mSmsInput.getSmsV().setSelected(!inputOk);
    }

    /**
     * Reads all three fields whatever the mode; the overload picks the ones it needs.
     */
    private void attemptLogin() {
        String phone = mPhoneInput.getTextTrim();
        String password = mPwdInput.getTextTrim();
        String smsCode = mSmsInput.getTextTrim();
        attemptLogin(phone, password, smsCode);
    }

    private void attemptLogin(String phone, String password, String smsCode) {
        // The login proceeds only when autoReqPermissions returns true. The grant callback calls
        // attemptLogin again, re-reading the fields.
        if (EasyPermission.autoReqPermissions(this, Manifest.permission.READ_PHONE_STATE, PermissionCode.READ_PHONE_STATE,
                "为了您账户的安全性,卧卧需要获取设备状态,请在设置中授权给卧卧")) {

            // Type 1 is SMS and 2 is password; parseJson stores the same numbers as strings.
            int loginType = mIsSmsLogin ? 1 : 2;

            if (Utils.isEmpty(phone, mIsSmsLogin ? smsCode : password)) {
                return;
            }
            mPassword = mIsSmsLogin ? smsCode : password;
            int action = mIsSmsLogin ? RequestAction.REQ_DO_LOGIN_SMSCODE : RequestAction.REQ_DO_LOGIN_PWD;
            // Sends both password and SMS code along with the type. The response is parsed in
            // parseJson under the action chosen here.
            doHttpRequest(RequestManage.newLoginReq(getContext(), phone, password, smsCode, loginType).setAction(action));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
            case RequestAction.REQ_DO_QQ_LOGIN:
            case RequestAction.REQ_DO_WEICHAT_LOGIN: {
                LoginActivity2 loginActivity = (LoginActivity2) getActivity();
                loginActivity.mLoginFinish = true;
                loginActivity.onLoginSuccess();
                break;
            }
        }
    }

    @Override
    protected void onFailure(int action, String responseCode, String msg, String from) {
        if (action == RequestAction.REQ_DO_LOGIN_PWD || action == RequestAction.REQ_DO_LOGIN_SMSCODE) {
            // Code 1050 opens SetPwdActivity in "loginRegister" mode, carrying the area code, the
            // typed phone, the secret and the SMS code.
            if ("1050".equals(responseCode)) { // 设置密码
                onCompleted(action);
                Intent intent = new Intent(getContext(), SetPwdActivity.class);
                UserInfo userInfo1 = new UserInfo();
                userInfo1.setLocCode(mSmsInput.getLocCode());
                userInfo1.setPhone(mPhoneInput.getTextTrim());
                userInfo1.setPassword(mPassword);
                userInfo1.setSmsCode(mSmsInput.getSmsCode());
                intent.putExtra("userInfo", userInfo1);
                intent.putExtra("type", "loginRegister");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(-1, -1);
                return;
            }
            // Code 1049 opens DevicesAuthActivity with the area code, the typed phone and the
            // secret.
            Class cls = null;
            if ("1050".equals(responseCode)) {
                cls = EnterUserInfoActivity.class;
            } else if ("1049".equals(responseCode)) {
                cls = DevicesAuthActivity.class;
            }
            if (cls != null) {
                onCompleted(action);
                UserInfo userInfo = new UserInfo();
                userInfo.setLocCode(mSmsInput.getLocCode());
                userInfo.setPhone(mPhoneInput.getTextTrim());
                userInfo.setPassword(mPassword);
                ActivityUtils.startActivity(getActivity(), cls, "userInfo", userInfo);
                return;
            }
        }
        super.onFailure(action, responseCode, msg, from);
    }

    @Override
    protected Object parseJson(int action, String json) {
        switch (action) {
            case RequestAction.REQ_DO_QQ_LOGIN:
            case RequestAction.REQ_DO_WEICHAT_LOGIN:
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
                UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                if (userInfo != null) {
                    String loginType;

                    // Phone logins store the secret the user typed. Social logins store the QQ or
                    // WeChat openid as the password and the request action number as the login
                    // type.
                    if (action == RequestAction.REQ_DO_LOGIN_PWD || action == RequestAction.REQ_DO_LOGIN_SMSCODE) {
                        loginType = String.valueOf(mIsSmsLogin ? 1 : 2);
                        userInfo.setPassword(mPassword);
                    } else {
                        loginType = String.valueOf(action);
                        userInfo.setPassword(RequestAction.REQ_DO_QQ_LOGIN == action ? userInfo.getQqOpenid() : userInfo.getWxOpenid());
                    }
                    userInfo.setLoginType(loginType);
                    UserUtils.saveUser2Preferences(getContext(), userInfo);
                    // Only a login made in add-account mode is added to the multi-account list.
                    if (mAction == LoginActivity2.ACTION_ADD_ACCOUNT) { // 新增加登陆账户
                        MultiAccountMgr.saveAccount(userInfo);
                    }
                    Utils.updateLoginState(getContext());
                }
                return userInfo;
        }
        return json;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so EasyPermission can call onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PermissionCode.READ_PHONE_STATE: {
                attemptLogin();
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PermissionCode.READ_PHONE_STATE: {
                // A denial does not log in; the user has to tap submit again to retry.
                EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
                        "为了保证您账号的安全性,卧卧需要获取设备信息,请在设置中授权给卧卧",
                        R.string.confirm, R.string.word_cancel, perms);
                break;
            }
        }
    }

    /**
     * Supplies the two arguments read in onCreateView; passing -1 as the action matches the
     * default used when the key is missing.
     */
    public static LoginFragment newInstance(boolean isSmsLogin, int action) {
        LoginFragment fragment = new LoginFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_SMS_LOGIN, isSmsLogin);
        arguments.putInt("action", action);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAccountDelete(MultiAccountAdapter adapter, int position, LoginAccountBean item) {
        DeleteAccountConfirmDialog dialog = new DeleteAccountConfirmDialog(getContext());
        dialog.titleTv.setText(getString(R.string.account_delete_confirm_tip, item.phone));
        dialog.infoMsg.setVisibility(View.GONE);
        dialog.setConfirmBtnText(getResString(R.string.word_del));
        dialog.setCheckMode();
        dialog.confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            adapter.removeData(item);
            adapter.notifyItemRemoved(position);
            MultiAccountMgr.deleteAccount(item.uid);
            if (adapter.getDatasSize() == 0) {
                if (mMultiAccountWindow != null) {
                    mMultiAccountWindow.dismiss();
                }
                mPhoneInput.setUnSupportMultiAccount();
            }
        });
        dialog.cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onAccountClick(LoginAccountBean info) {
        if (mMultiAccountWindow != null) {
            mMultiAccountWindow.dismiss();
        }
        if (info.isPwdLoginType()) {
            mPhoneInput.getTextView().setText(info.phone);
            mPwdInput.getTextView().setText(info.password);
            if (info.password != null) {
                ((EditText) mPwdInput.getTextView()).setSelection(info.password.length());
            }
            attemptLogin();
        } else {
            int loginType = NumberUtils.valueOf(info.loginType, -1);
            if (loginType != -1) {
                // Calls doHttpRequest directly, without the READ_PHONE_STATE check that
                // attemptLogin performs.
                doHttpRequest(RequestManage.newQQWeixinLoginReq(getContext(), loginType, info.genQQWeiChatParams()).setEntityObj("user"));
            }
        }
    }
}
