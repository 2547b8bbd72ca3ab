/*
 * Runs phone login in two modes chosen by the "attemptOneKeyLogin" extra: a one-key mode that
 * configures and opens the PhoneNumberAuthHelper authorization page, and the original
 * phone-plus-SMS-code form built by setOriLoginType. The one-key path falls back to that form
 * whenever the environment check, the token call or the token callbacks fail. The flags
 * mAttemptJumpAutoPage, mJumpEdAutoPage and mIsAuthIng record how far the one-key attempt got, and
 * they decide whether a fallback also closes the auth page, shows a toast or blocks Back. Request
 * results come back through handleMessage and the failure hooks keyed by action codes, and they
 * move the user to the next login page.
 */
package com.mirivel.wowo.android.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.login.utils.LoginHelp;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.ui.radius.RadiusViewDelegate;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.login.VerifyCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号+验证码登录
 */
public class PhoneLoginActivity extends BaseLoginActivity2 implements TokenResultListener,
        LoginChangeReceiver.OnLoginChange {


    public static final int QUIT_WITH_FINISH_DELAY = 30;
    private static final int TO_NATIVE_ACTION_NO_AUTO_FIT_ONE_KEY_PHONE = 20;
    public static final int REQ_ACTION_ONE_KEY_LOGIN = 3002;
    private static final int REQ_ACTION_SEND_SMS = 3001;
    private static final int REQ_SEND_VERIFY = 200;
    private static final int GET_PHONE_MAX_TIME = 3000;

    private PhoneNumberAuthHelper mPhoneAuthHepler;
    private boolean mAttemptOneKeyLogin;
    private Runnable mAutoFinishRun;

    /**
     * Opens this page with the "action" and "attemptOneKeyLogin" extras that onCreate reads;
     * passing TO_NATIVE_ACTION_NO_AUTO_FIT_ONE_KEY_PHONE with false is how the one-key page's
     * "other phone" button reopens it as a plain form.
     */
    public static void toNative(Context context, int action, boolean attemptOneKeyLogin) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("attemptOneKeyLogin", attemptOneKeyLogin);
        ActivityUtils.startActivity(context, intent, 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }

    /**
     * Set only when onTokenSuccess sees the isJumpAuthPage code, meaning the SDK auth page is on
     * screen; it drives the quit, toast and auto-finish logic.
     */
    private boolean mJumpEdAutoPage = false;
    /**
     * Set once getLoginToken returned without throwing; onTokenFailed uses it together with
     * mJumpEdAutoPage to fall back silently when the auth page never appeared.
     */
    private boolean mAttemptJumpAutoPage = false;
    /**
     * While true, onBackPressed does nothing, so Back cannot close the page during a token request
     * or after a one-key login succeeded.
     */
    private boolean mIsAuthIng = false;
    private boolean mNotFitOneKeyPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // True only when opened with action 20, the "other phone" path; setOriLoginType then may
        // skip pre-filling the phone.
        mNotFitOneKeyPhone = TO_NATIVE_ACTION_NO_AUTO_FIT_ONE_KEY_PHONE == getIntent().getIntExtra("action", 0);
        mAttemptOneKeyLogin = getIntent().getBooleanExtra("attemptOneKeyLogin", false);
        // The one-key branch shows a dispatch layout first and defers the form to setOriLoginType,
        // which runs only on fallback.
        if (mAttemptOneKeyLogin) {
            setContentView(R.layout.activity_login_dispatch);
            mPhoneAuthHepler = PhoneNumberAuthHelper.getInstance(getContext(), this);
            // 尝试识别环境是否支持一键登录
            attemptOpenOneKeyLogin();
            // Lets onLoginChange close the auth page and this page when a login completes
            // elsewhere, for example through the QQ/WeChat buttons.
            registerLoginChangeListen(this);
        } else {
            setOriLoginType();
        }
    }

    /**
     * Builds the original form through the base setContentWithInit, since this class's own
     * override is empty, and hides the password input so only the phone field remains.
     */
    private void setOriLoginType() {
        super.setContentWithInit();
        // Clears the busy flag so Back works again after a failed one-key attempt.
        mIsAuthIng = false;
        mPwdInput.setVisibility(View.GONE);
        mPhoneInput.getTextView().addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is selected while the phone is not yet valid, so the selected
                // state marks "not ready".
                mSubmitBtn.setSelected(!mPhoneInput.inputOk());
            }
        });
        // Pre-fills the phone unless both conditions hold: the page came from the "other phone"
        // button and the stored login type is 3002. Example: action 20 with stored type "3002"
        // skips the pre-fill; action 0 always pre-fills.
        if (!mNotFitOneKeyPhone || !String.valueOf(REQ_ACTION_ONE_KEY_LOGIN).equals(UserUtils.getUserLoginType(getContext()))) {
            autoFitPhoneInput(mPhoneInput);
        }
    }

    @Override
    public LoginInputItem getSmsInput() {
        return mPwdInput;
    }

    @Override
    protected void onRightTvClick() {
        commitPhone(mPhoneInput);
        toNextPage(mUserInfo, PwdLoginActivity.class);
    }

    /**
     * onSendSms runs twice on the way to a request: here unforced, to apply the 30-minute check,
     * and again forced inside loadData.
     */
    @Override
    protected void onSubmitClick() {
        String phone = onSendSms(mPhoneInput, false);
        if (!TextUtil.isEmpty(phone)) {
            loadData(REQ_ACTION_SEND_SMS);
        }
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        if (action == REQ_ACTION_SEND_SMS) {
            // Forced, so the time window is skipped; a null result means the phone is invalid and
            // nothing is sent.
            String num = onSendSms(mPhoneInput, true);
            if (num != null) {
                mSubmitBtn.setLoading(true);
                doHttpRequest(RequestManage.newGetSmsCode(num, "login",
                        mPhoneInput.getLocCode()).setAction(action));
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The one-key request succeeded: the SDK page is closed and Back is blocked, then
            // onLoginSuccess runs 30 ms later on the handler.
            case REQ_ACTION_ONE_KEY_LOGIN:
                mPhoneAuthHepler.quitAuthActivity();
                mIsAuthIng = true;
                mHandler.postDelayed(() -> onLoginSuccess(), QUIT_WITH_FINISH_DELAY);
                break;
            case REQ_ACTION_SEND_SMS:
                commitPhone(mPhoneInput);
                toNextPage(mUserInfo, SmsAuthLoginActivity.class);
                break;
        }
    }

    /**
     * Lets LoginHelp handle the response with an empty password, then returns the raw JSON string
     * unchanged.
     */
    @Override
    protected Object parseJson(int action, String json) {
        LoginHelp.parseJson(getContext(), action, json, "", false);
        return json;
    }

    @Override
    protected void onFailure(int action, String code, String msg) {
        // Failures arriving here carry no JSON, so a one-key failure always ends in
        // onTokenFailed(msg).
        onFailureWithJson(action, code, msg, null);
    }

    /**
     * Only the one-key action gets special handling. Its response JSON may hold a "user" object,
     * and codes 1050 or 1049 with that user lead to the next page and close the SDK page. A parse
     * error or any other code is treated like a token failure.
     */
    private void onFailureWithJson(int action, String code, String msg, String json) {
        if (action != REQ_ACTION_ONE_KEY_LOGIN) {
            super.onFailure(action, code, msg, json);
        } else {
            UserInfo info = null;
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    info = JSON.parseObject(jsonObject.getString("user"), UserInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (info != null && "1050".equals(code)) {
                // 进入设置密码页面
                toNextPage(info, SetPwdActivity2.class, "type", "loginRegister");
                mPhoneAuthHepler.quitAuthActivity();
            } else if (info != null && "1049".equals(code)) {
                // 设备验证
                toNextPage(info, SmsAuthLoginActivity.class, "type", "devices_auth");
                mPhoneAuthHepler.quitAuthActivity();
            } else {
                onTokenFailed(msg);
            }
        }
    }

    /**
     * Runs on the handler thread. Code 1009 goes to onEmpty, a code that checkOnFailureWarn
     * accepts just ends the request, and everything else keeps the JSON for onFailureWithJson.
     */
    @Override
    protected void switch2UiThreadOnFailure(final int action, final String code, final String msg, String json) {
        mHandler.post(() -> {
            if ("1009".equals(code)) {
                onEmpty(action);
            } else if (Utils.checkOnFailureWarn(getContext(), code, msg)) {
                onCompleted(action);
            } else {
                onFailureWithJson(action, code, msg, json);
            }
        });
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (action == REQ_ACTION_SEND_SMS) {
            mSubmitBtn.setLoading(false);
        }
    }

    @Override
    public String onSendSms(LoginInputItem phoneInput, boolean force) {
        // The new timestamp is written only when a valid number is returned, forced or not. Each
        // such request therefore restarts the 30-minute window.
        long lastReqSendMills = SharePreferenceUtil.getLong(this, "lastReqSendMills");
        // 30 × 60 × 1000 = 1,800,000 ms. Example: a send stored at t, then an unforced call at
        // t+10 min opens VerifyCodeActivity and returns null; onActivityResult then retries the
        // send.
        long space = 30 * 60 * 1000l;
        if (!force && lastReqSendMills != 0 && System.currentTimeMillis() - lastReqSendMills < space) {
            Intent intent = new Intent(this, VerifyCodeActivity.class);
            startActivityForResult(intent, REQ_SEND_VERIFY);
            return null;
        }
        String phone = mPhoneInput.getTextTrim();
        if (mPhoneInput.inputOk()) {
            SharePreferenceUtil.putLong(this, "lastReqSendMills", System.currentTimeMillis());
            return phone;
        }
        // Only an empty or short number gets a message; an invalid number of full length returns
        // null with no message.
        if (TextUtils.isEmpty(phone)) {
            notifyMsg(getString(R.string.login_tip_phone_empty));
        } else if (phone.length() < mPhoneInput.getMaxLength()) {
            notifyMsg(getString(R.string.login_tip_phone_num_not_right));
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After VerifyCodeActivity returns RESULT_OK, the send goes ahead through the forced path.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SEND_VERIFY) {
            loadData(REQ_ACTION_SEND_SMS);
        }
    }

    @Override
    protected CharSequence onGetRightTvContent() {
        return getString(R.string.login_by_psd);
    }

    @Override
    protected CharSequence onGetNoteContent() {
        return null;
    }

    @Override
    protected String[] onGetSubmitContent() {
        return new String[]{getString(R.string.login2_get_sms_code), null};
    }

    @Override
    protected String onGetPageTitle() {
        return getString(R.string.login2_phone_login_regiter);
    }

    /**
     * Configures the auth page and adds three custom views. The first is a back icon placed under
     * root id 1 that closes the page. The second is an "other phone" button that reopens this
     * activity as a plain form. The third is a QQ/WeChat bar. Finally it checks whether the
     * environment supports one-key login and, if so, starts getLoginToken; otherwise it falls back
     * to the form.
     */
    private void attemptOpenOneKeyLogin() {
        //设置授权页
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        builder.setNavColor(Color.WHITE);
        builder.setNavTextColor(Color.BLACK);
        builder.setNavText("");
        builder.setNavReturnImgPath("ic_while_back");

        AuthRegisterViewConfig.Builder authRegBuilder = new AuthRegisterViewConfig.Builder();
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(getContext(), 14);
        imageView.setPadding(padding, padding, padding, padding);
        int size = DisplayUtil.dip2px(getContext(), 44);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(size, size);
        layoutParams.setMargins(DisplayUtil.dip2px(getContext(), 5), 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.ic_login_back_black);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        authRegBuilder.setView(imageView);
        authRegBuilder.setRootViewId(1);
        authRegBuilder.setCustomInterface(context -> quitAuthWithFinishLogin());
        mPhoneAuthHepler.addAuthRegistViewConfig("navIvCon", authRegBuilder.build());

        // logo
        builder.setLogoHidden(true);
        // 手机号
        builder.setNumberSize(fitTextSize(32));
        builder.setNumberColor(Color.BLACK);
        builder.setNumFieldOffsetY(76);
        // slogan
        builder.setSloganOffsetY(115);
        builder.setSloganTextColor(0xff8f8f8f);
        builder.setSloganTextSize(fitTextSize(14));
        // 登录按钮
        builder.setLogBtnText(getString(R.string.login_cur_phone_one_key_login));
        builder.setLogBtnTextSize(fitTextSize(14));
        builder.setLogBtnHeight(60);
        builder.setLogBtnMarginLeftAndRight(28);
        builder.setLogBtnOffsetY(170);
        builder.setLogBtnTextColor(Color.BLACK);
        builder.setLogBtnBackgroundPath("confirm_corner30dp_btn_bg_selector");
        // 其它登录
        builder.setSwitchAccHidden(true);

        AuthRegisterViewConfig.Builder otherLoginBuilder = new AuthRegisterViewConfig.Builder();
        RadiusTextView viewSwitchAcc = new RadiusTextView(getContext());
        viewSwitchAcc.setText(R.string.login2_other_phone_login);
        viewSwitchAcc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fitTextSize(14));
        viewSwitchAcc.setGravity(Gravity.CENTER);
        viewSwitchAcc.setTextColor(Color.BLACK);
        RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 60));
        int margin = DisplayUtil.dip2px(getContext(), 28);
        layoutParams2.setMargins(margin, DisplayUtil.dip2px(getContext(), 242), margin, 0);
        viewSwitchAcc.setLayoutParams(layoutParams2);
        RadiusViewDelegate delegate = viewSwitchAcc.getDelegate();
        delegate.setBackgroundColor(Color.WHITE);
        delegate.setEadiusHalfHeightEnable(true);
        delegate.setStrokeColor(0xffe8e8e8);
        delegate.setStrokeWidth(1);
        otherLoginBuilder.setView(viewSwitchAcc);
        otherLoginBuilder.setRootViewId(0);
        otherLoginBuilder.setCustomInterface(context -> toNative(getContext(), TO_NATIVE_ACTION_NO_AUTO_FIT_ONE_KEY_PHONE, false));
        mPhoneAuthHepler.addAuthRegistViewConfig("otherBtn", otherLoginBuilder.build());

        // 协议
        builder.setAppPrivacyOne(getString(R.string.wowo_agreement_text_2), "https://m.app.example/user_agreement.html");
        builder.setAppPrivacyTwo(getString(R.string.wowo_agreement_text_4), "https://m.app.example/privacy_protection.html");
        // 不显示多选框
        builder.setCheckboxHidden(true);
        builder.setPrivacyState(true);
        builder.setPrivacyOffsetY_B(20);
        builder.setAppPrivacyColor(0xffa7a7a7, getResources().getColor(R.color.privacy_text_color));

        mPhoneAuthHepler.setAuthUIConfig(builder.create());
        // QQ/微信
        AuthRegisterViewConfig.Builder configBuilder = new AuthRegisterViewConfig.Builder();
        OneKeyLoginQQWeiChatLoginView layout = new OneKeyLoginQQWeiChatLoginView(getContext());
        layout.setOnEvent(s -> TransparentThirdLoginActivity.toNative(getContext(), s));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.bottomMargin = DisplayUtil.dip2px(getContext(), 85);
        layout.setLayoutParams(layoutParams1);
        configBuilder.setView(layout);
        configBuilder.setRootViewId(0);
        configBuilder.setCustomInterface(context -> {

        });
        // Runs only on the first layout pass, since the listener removes itself. It then re-sizes
        // the text of every TextView under the bar's parent.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewParent parent = layout.getParent();
                fixTextViewSize((View) parent);
            }
        });
        mPhoneAuthHepler.addAuthRegistViewConfig("qqWeichatLayoutConfig", configBuilder.build());
        // 唤起授权页
        InitResult result = mPhoneAuthHepler.checkAuthEnvEnable();
        boolean can4GAuth = false;
        if (result != null) {
            can4GAuth = result.isCan4GAuth();
        }
        // A null InitResult counts as unsupported, so both a missing result and a false
        // isCan4GAuth lead to the form.
        if (!can4GAuth) {
            setOriLoginType();
        } else {
            try {
                // GET_PHONE_MAX_TIME (3000) is passed as the argument. The two flags are set only
                // after this call returns without throwing.
                mPhoneAuthHepler.getLoginToken(GET_PHONE_MAX_TIME);
                mAttemptJumpAutoPage = true;
                mIsAuthIng = true;
            } catch (Exception e) {
                setOriLoginType();
            }
        }
    }

    private int fitTextSize(int size) {
        return size;
    }

    /**
     * Walks the view tree depth-first and skips AppCompatTextView instances. Each plain TextView
     * gets its pixel size turned into sp by DisplayUtil.px2sp, and that number is then applied as
     * dip, so its size no longer follows the sp scaling.
     */
    private void fixTextViewSize(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fixTextViewSize(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            if (view instanceof AppCompatTextView) {
                return;
            }
            TextView editText = (TextView) view;
            float sp = DisplayUtil.px2sp(getContext(), editText.getTextSize());
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        }
    }

    @Override
    public void onTokenSuccess(String s) {
        mIsAuthIng = false;
        LogUtils.v(TAG, "onTokenSuccess :%s", s);
        boolean next = false;
        // Only a string wrapped in braces is parsed. Code 6000 marks the auth page as shown; code
        // 8000 with a token sends the one-key login request. Any other result falls through to the
        // fallback.
        if (!TextUtil.isEmpty(s) && s.startsWith("{") && s.endsWith("}")) {
            OneKeyLoginResp entity = JSON.parseObject(s, OneKeyLoginResp.class);
            if (entity != null) {
                if (entity.isJumpAuthPage()) {
                    mJumpEdAutoPage = true;
                    next = true;
                } else if (entity.isGetToken()) {
                    doHttpRequest(RequestManage.newOneKeyLoginReq(getContext(), entity.token).setAction(REQ_ACTION_ONE_KEY_LOGIN));
                    next = true;
                }
            }
        }
        if (!next) {
            // If the auth page is showing it must be closed before the form is shown; otherwise
            // only the form is built.
            if (mJumpEdAutoPage) {
                mPhoneAuthHepler.quitAuthActivity();
                setOriLoginType();
            } else {
                setOriLoginType();
            }
        }
    }

    @Override
    public void onTokenFailed(String s) {
        mIsAuthIng = false;
        LogUtils.v(TAG, "onTokenFailed :%s", s);
        if (!TextUtil.isEmpty(s)) {
            // A JSON message whose code isCancel matches (-72931) closes the auth page and
            // finishes this page without showing the form.
            if (s.startsWith("{") && s.endsWith("}")) {
                OneKeyLoginResp entity = JSON.parseObject(s, OneKeyLoginResp.class);
                if (entity.isCancel()) {
                    quitAuthWithFinishLogin();
                    return;
                }
            } else {
                // A non-JSON message after the token call started, while the auth page never
                // appeared, falls back quietly with no toast.
                if (mAttemptJumpAutoPage && !mJumpEdAutoPage) {
                    setOriLoginType();
                    return;
                }
            }
        }
        // The toast is shown only if the user had already seen the auth page.
        if (mJumpEdAutoPage) {
            ToastUtil.refreshToast(R.string.login2_onk_login_failed_please_switch_other_way);
        }
        mPhoneAuthHepler.quitAuthActivity();
        setOriLoginType();
        // The form is shown here after the SDK page, so root_ll is pushed down by the status-bar
        // height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, DisplayUtil.getStatusBarHeight(getContext()), 0, 0);
        findViewById(R.id.root_ll).setLayoutParams(layoutParams);
    }

    /**
     * Sets mLoadingSucc before the SDK page closes, and finish is posted 30 ms later on the
     * handler.
     */
    private void quitAuthWithFinishLogin() {
        mPhoneAuthHepler.quitAuthActivity();
        mLoadingSucc = true;
        mHandler.postDelayed(() -> finish(), QUIT_WITH_FINISH_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the auth page was shown and the user comes back to this page without the form ever
        // being built (mPhoneInput still null), the page closes itself after 500 ms.
        if (mJumpEdAutoPage) {
            // 未加载原登录布局时自动关闭本页
            mAutoFinishRun = () -> {
                if (mPhoneInput == null) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            };
            mHandler.postDelayed(mAutoFinishRun, 500);
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsAuthIng) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The flag is set on every finish path, including the 30 ms delayed one in
        // quitAuthWithFinishLogin.
        mLoadingSucc = true;
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only in the one-key mode, hence the null check.
        if (mPhoneAuthHepler != null) {
            mPhoneAuthHepler.onDestroy();
        }
        if (mAutoFinishRun != null) {
            mHandler.removeCallbacks(mAutoFinishRun);
        }
    }

    @Override
    public void onLoginChange(Intent intent) {
        quitAuthWithFinishLogin();
    }

    /**
     * Kept empty so that the layout is built only when setOriLoginType calls the base version; the
     * one-key mode would otherwise get the form on top of the dispatch layout.
     */
    @Override
    protected void setContentWithInit() {
        // 布局在 setOriLoginType 中初始化
    }

    /**
     * Holds the JSON result strings from the SDK callbacks, which fastjson fills through the
     * setters. Its three checks compare the code against fixed values; isGetToken also needs a
     * non-null token.
     */
    static class OneKeyLoginResp {

        private String code;
        private String msg;
        private String token;

        public void setToken(String token) {
            this.token = token;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        boolean isCancel() {
            return "-72931".equals(code);
        }

        boolean isJumpAuthPage() {
            return "6000".equals(code);
        }

        boolean isGetToken() {
            return "8000".equals(code) && this.token != null;
        }
    }
}
