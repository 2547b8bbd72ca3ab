/*
 * Shared base for the phone login screens. onCreate sets one layout, takes a UserInfo from the
 * "userInfo" intent extra or builds one from saved preferences, then wires the views. Subclasses
 * supply the title, submit texts, note, right-hand text and the submit and right-text actions.
 * commitPhone and commitPwd write input into mUserInfo, which toNextPage hands to the next screen
 * under the same key. Loading feedback is either the base dialog or the in-page loading layout,
 * chosen by request action.
 */
package com.mirivel.wowo.android.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.multiaccount.MultiAccountMgr;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.login.BaseLoginActivity;
import com.mirivel.wowo.view.login.LoginActivity2;
import com.mirivel.wowo.view.login.SelectLocCodeActivity;
import com.mirivel.wowo.view.login.VerifyCodeActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;

public abstract class BaseLoginActivity2 extends BaseLoginActivity implements LoginInputItem.OnEvent, View.OnClickListener {

    protected TextView mNoteTv;
    protected LoginInputItem mPhoneInput, mPwdInput;
    protected TextView mTitleTv;
    protected LoadingBtnView mSubmitBtn;
    protected TextView mRightTv;
    /**
     * Holds the phone, loc code, password and login type carried between screens; initIntentData
     * leaves it non-null before initView runs.
     */
    protected UserInfo mUserInfo;
    protected View mLoadingLl;
    protected FillBlankView mSmsFillBlackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithInit();
    }

    /**
     * Order matters: the layout must be set before initView looks up views, and initIntentData
     * must fill mUserInfo before initView reads its loc code.
     */
    protected void setContentWithInit() {
        setContentView(R.layout.activity_login_phone);
        initIntentData();
        initView();
    }

    /**
     * With no UserInfo extra, a fresh one is filled from the phone, password and login type last
     * saved by UserUtils.
     */
    protected void initIntentData() {
        mUserInfo = getIntent().getParcelableExtra("userInfo");
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
            mUserInfo.setPhone(UserUtils.getUserPhone(getContext()));
            mUserInfo.setPassword(UserUtils.getUserPwd(getContext()));
            mUserInfo.setLoginType(UserUtils.getUserLoginType(getContext()));
        }
    }

    @Override
    public void onLoginSuccess() {
        // When adding an account, the current self info is stored with MultiAccountMgr before the
        // base success handling runs.
        if (mIsAddAccount)
            MultiAccountMgr.saveAccount(UserUtils.genSelfInfo(getContext()));
        super.onLoginSuccess();
    }

    protected void initView() {
        mRightTv = findViewById(R.id.right_tv);
        mTitleTv = findViewById(R.id.title_tv);
        mNoteTv = findViewById(R.id.note_tv);
        mPhoneInput = findViewById(R.id.phone_input);
        mPwdInput = findViewById(R.id.pwd_input);
        mSubmitBtn = findViewById(R.id.submit_tv);
        // Starting selected makes LoadingBtnView draw its select colours and turn clicking off
        // until a subclass unselects it.
        mSubmitBtn.setSelected(true);
        mLoadingLl = findViewById(R.id.loading_ll);
        mLoadingLl.setOnClickListener(this);
        mSmsFillBlackView = findViewById(R.id.sms_fill_black_view);
        float margin = 65f;//sms_fill_black_view 两边margin 加起来
        float inputViewWidth = 60f;//sms_view_height_width 宽度
        // Gap between the four code boxes: the screen width minus both margins and four box
        // widths, split into three gaps. At density 3 on a 1080 px screen, 1080 - 195 - 4 * 180 =
        // 165, so each gap is 55 px.
        int spaceWidth = (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), margin) - DisplayUtil.dip2px(getContext(), inputViewWidth) * 4) / 3;
        mSmsFillBlackView.setBlankSpace(spaceWidth);
        mSubmitBtn.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        mTitleTv.setText(onGetPageTitle());
        // The array needs at least two entries: the idle label first, then the loading label,
        // which may be null to keep the idle label while loading.
        String[] submitContents = onGetSubmitContent();
        mSubmitBtn.setPrepareContent(submitContents[0]);
        mSubmitBtn.setLoadingContent(submitContents[1]);

        ViewUtils.setTextWithVisible(mNoteTv, onGetNoteContent());
        ViewUtils.setTextWithVisible(mRightTv, onGetRightTvContent());
        if (onIsSupportQQWeiChatLogin()) {
            findViewById(R.id.weixin_iv).setOnClickListener(this);
            findViewById(R.id.qq_iv).setOnClickListener(this);
        } else {
            findViewById(R.id.qq_weixin_login_ll).setVisibility(View.GONE);
        }

        mPhoneInput.setOnEvent(this);
        mPwdInput.setOnEvent(this);
        if (mUserInfo != null) {
            mPhoneInput.setLocCode(mUserInfo.getLocCode(), true);
        }
        setUoProtocol();
    }

    protected abstract String[] onGetSubmitContent();

    protected abstract CharSequence onGetRightTvContent();

    protected abstract void onRightTvClick();

    protected abstract CharSequence onGetNoteContent();

    protected abstract String onGetPageTitle();

    protected boolean onIsSupportQQWeiChatLogin() {
        return true;
    }

    @Override
    public void onSwitchShowHide(LoginInputItem item, boolean visible) {

    }

    @Override
    public void onClear(LoginInputItem item) {

    }

    @Override
    public String onSendSms(LoginInputItem item, boolean isSendAgain) {
        // The stored time is overwritten on every call, before the check and whatever the input,
        // so each request restarts the 30-minute window.
        long lastRequestSendSmsTime = SharePreferenceUtil.getLong(this, "lastReqSendMills");
        SharePreferenceUtil.putLong(this, "lastReqSendMills", System.currentTimeMillis());
        // A first send within 30 minutes (1,800,000 ms) of the previous request opens
        // VerifyCodeActivity for result 121 instead. For example, a request 10 minutes later gives
        // 600,000 < 1,800,000. An OK result calls back here with isSendAgain true, which skips
        // this check.
        if (!isSendAgain && lastRequestSendSmsTime != 0L
                && System.currentTimeMillis() - lastRequestSendSmsTime < 30 * 60 * 1000) {
            startActivityForResult(new Intent(this, VerifyCodeActivity.class), 121);
            return null;
        }
        String inputPhone = mPhoneInput.getTextTrim();
        // Only a phone that passes inputOk is returned. Otherwise a toast covers an empty or
        // too-short number, and any other failure returns null with no message.
        if (mPhoneInput.inputOk()) {
            return inputPhone;
        }
        if (TextUtils.isEmpty(inputPhone))
            notifyMsg(getString(R.string.login_tip_phone_empty));
        else if (inputPhone.length() < mPhoneInput.getMaxLength())
            notifyMsg(getString(R.string.login_tip_phone_num_not_right));
        return null;
    }

    @Override
    public void onSelectLoc(LoginInputItem item) {
        //国家地区点击事件
        Intent intent = new Intent(getActivity(), SelectLocCodeActivity.class);
        startActivityForResult(intent, SelectLocCodeActivity.REQUEST_CODE);
    }

    public abstract LoginInputItem getSmsInput();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // After the verification page, the send is retried with the time check skipped, and
            // the phone or null goes to the SMS input's attemptSendSms.
            if (requestCode == 121) {//重新发送
                String sendRet = onSendSms(getSmsInput(), true);
                getSmsInput().attemptSendSms(sendRet);
            } else if (requestCode == SelectLocCodeActivity.REQUEST_CODE) {//地区码
                // The new loc code is applied, then the typed phone is cleared and the field
                // refocused for re-entry.
                String loc = data.getStringExtra("code");
                mPhoneInput.setLocCode(loc, true);
                mPhoneInput.getTextView().setText("");
                mPhoneInput.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_iv:
                attemptLoginByQQOrWeiChat(LoginActivity2.ACTION_WEI_CHAT_LOGIN);
                break;
            case R.id.qq_iv:
                attemptLoginByQQOrWeiChat(LoginActivity2.ACTION_QQ_LOGIN);
                break;
            case R.id.submit_tv://提交
                onSubmitClick();
                break;
            case R.id.right_tv:
                onRightTvClick();
                break;
        }
    }

    protected void notifyMsg(String text) {
        ToastUtil.refreshToast(text);
    }

    protected abstract void onSubmitClick();

    protected void commitPhone(LoginInputItem item) {
        mUserInfo.setPhone(item.getTextTrim());
        mUserInfo.setLocCode(item.getLocCode());
    }

    protected void commitPwd(LoginInputItem item) {
        mUserInfo.setPassword(item.getTextTrim());
    }

    protected void toNextPage(UserInfo user, Class cls) {
        toNextPage(user, cls, null, null);
    }

    /**
     * The extra key and value are added only when Utils.isEmpty reports the pair as not empty. The
     * UserInfo goes under "userInfo", the key initIntentData reads.
     */
    protected void toNextPage(UserInfo user, Class cls, String keyName, String key) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("userInfo", user);
        if (!Utils.isEmpty(new String[]{keyName, key}))
            intent.putExtra(keyName, key);
        startActivity(intent);
    }

    /**
     * 上次使用密码登录时，自动填充保存的密码
     */
    protected void autoFitPwdInput(LoginInputItem pwdInput) {
        autoFitPwdInput(pwdInput, UserUtils.getUserPwd(getContext()), UserUtils.getUserLoginType(getContext()));
    }

    protected void autoFitPhoneInput(LoginInputItem phoneInput) {
        autoFitPhoneInput(phoneInput, UserUtils.getUserPhone(getContext()), UserUtils.getLocCode(getContext()));
    }

    /**
     * Fills only when loginType is "2" and the password has at least 6 characters.
     * LoginHelp.parseJson stores "2" for password or SMS-code login without the third flag. For
     * example, "12345" returns false. Returns whether it filled.
     */
    protected boolean autoFitPwdInput(LoginInputItem pwdInput, String pwd, String loginType) {
        if ("2".equals(loginType)) {  //上次是密码登录
            if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
                pwdInput.getTextView().setText(pwd);
                pwdInput.selectEndSelect();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when a non-empty phone was filled; an empty loc code leaves the current
     * one in place.
     */
    protected boolean autoFitPhoneInput(LoginInputItem phoneInput, String userPhone, String userLocCode) {
        if (!TextUtils.isEmpty(userPhone)) {
            phoneInput.getTextView().setText(userPhone);
            phoneInput.selectEndSelect();
            if (!TextUtils.isEmpty(userLocCode)) {
                phoneInput.setLocCode(userLocCode, true);
            }
            return true;
        }
        return false;
    }

    //处理用户协议和隐私政策TextView
    private void setUoProtocol() {
        // Joins text1 to text4 into one string. The span over text2 opens the user-agreement page
        // and the span over text4 the privacy-protection page, both through WebActivity.
        TextView protocolTv = this.findViewById(R.id.protocol_tv);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.toNative(getContext(), "https://m.app.example/user_agreement.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super skips the default link styling, so only this colour is applied
                // and the text is not underlined.
                ds.setColor(getResources().getColor(R.color.privacy_text_color));

            }
        };
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.toNative(getContext(), "https://m.app.example/privacy_protection.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.privacy_text_color));
            }

        };

        String text1 = getString(R.string.wowo_agreement_text_1);
        String text2 = getString(R.string.wowo_agreement_text_2);
        String text3 = getString(R.string.wowo_agreement_text_3);
        String text4 = getString(R.string.wowo_agreement_text_4);
        String agreementText = text1 + text2 + text3 + text4;
        SpannableString agreementSpan = new SpannableString(agreementText);

        // LinkMovementMethod is what routes taps to the ClickableSpans; without it they do
        // nothing.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Span ranges are offsets into the joined string: with text1 of 5 and text2 of 6
        // characters, the first span covers 5 to 11.
        agreementSpan.setSpan(privacySpan, text1.length(), (text1 + text2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(userSpan, (text1 + text2 + text3).length(), agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTv.setText(agreementSpan);
    }

    /**
     * Passing true unselects the button, which LoadingBtnView shows in normal colours and makes
     * clickable; false greys it and turns clicking off.
     */
    protected void updateSubmitClickState(boolean isEmpty) {
        mSubmitBtn.setSelected(!isEmpty);
    }

    @Override
    public void showDialog(RequestBean requestBean) {
        // Null requests and QQ or WeChat logins use the base dialog; every other request shows the
        // in-page loading layout and hides the keyboard.
        if (requestBean == null || requestBean.action == RequestAction.REQ_DO_WEICHAT_LOGIN || requestBean.action == RequestAction.REQ_DO_QQ_LOGIN) {
            showDialog(true);
        } else {
            showDialog(false);
        }
    }

    @Override
    public void showDialog() {
        showDialog(true);
    }

    /**
     * Both kinds are dismissed because the caller does not say which one was shown.
     */
    @Override
    public void dismissDialog() {
        dismissDialog(true);
        dismissDialog(false);
    }

    /**
     * @param b true：显示加载对话框
     *          false：显示页面内的加载布局并隐藏软键盘
     */
    public void showDialog(boolean b) {
        if (b) {
            super.showDialog();
        } else {
            ViewUtils.setViewVisible(mLoadingLl, View.VISIBLE);
            hideSoftInput(getCurrentFocus());
        }
    }

    public void dismissDialog(boolean b) {
        if (b) {
            super.dismissDialog();
        } else {
            ViewUtils.setViewVisible(mLoadingLl, View.GONE);
        }
    }
}
