/*
 * Runs a phone-number registration screen. It enables the submit and send-code controls from the
 * contents of the phone, password and SMS inputs, and it asks for an SMS code through the
 * inherited request pipeline. The reply passes through parseJson, which pulls out the "smscode"
 * field, and then reaches handleMessage, which either restores the send control or starts a
 * 60-second resend countdown on the shared handler. A send within 30 minutes of the previous one
 * first opens a verification screen, and an OK result from it resends with the time check skipped.
 * Submitting compares the entered code with the received one and, on a match, passes a UserInfo to
 * the next registration step.
 */
package com.mirivel.wowo.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.MyButton;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends BaseLoginActivity implements View.OnClickListener {
    public static final String INTENT_INCOME_TYPE_NORMAL = "intent_income_type_normal";
    protected LoginInputItem mPhoneInput;
    protected LoginInputItem mPwdInput;
    protected LoginInputItem mSmsInput;
    protected MyButton mSubmitBtn;
    protected ImageView mWeixinIv;
    protected ImageView mQqIv;
    protected String mPassword;
    /**
     * Seconds left in the resend countdown. calcSmsEndTime lowers it each tick and resets it to 60
     * when it reaches zero, so 60 means no countdown is running.
     */
    protected int mEndSecond = 60;
    /**
     * Code taken from the last successful send reply, and loadData compares the user's entry with
     * it. It stays null until a reply carries an "smscode" field.
     */
    protected String mCurrentSmsCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        initView();
    }

    /**
     * Starts this screen with the given int under the "action" extra. Nothing in this class reads
     * that extra.
     */
    public static void toNative(Context context, int action) {
        ActivityUtils.startActivity(context, RegisterActivity2.class, "action", action);
    }

    protected void initView() {
        mPhoneInput = findViewById(R.id.phone_input);
        mPwdInput = findViewById(R.id.pwd_input);
        mSmsInput = findViewById(R.id.sms_input);
        mSubmitBtn = findViewById(R.id.submit_btn);
        findViewById(R.id.agreement_tv).setOnClickListener(this);
        mWeixinIv = findViewById(R.id.weixin_iv);
        mQqIv = findViewById(R.id.qq_iv);
        mPhoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneInput.getTextView().setMaxEms(11);
        mSmsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPwdInput.setInoutTypePassword();

        setClickEvent();
    }

    private void setClickEvent() {
        mSubmitBtn.setOnClickListener(this);
        mQqIv.setOnClickListener(this);
        mWeixinIv.setOnClickListener(this);
        //监听输入状态，给按钮设置能否点击
        addInputTextChangeListener(mPhoneInput);
        addInputTextChangeListener(mPwdInput);

        // 显示密码
        mPwdInput.setRightLlOnClickListener(v -> mPwdInput.switchInputType());

        // Tapping the SMS input's right-hand area asks for a code with the 30-minute check still
        // in force.
        mSmsInput.setRightLlOnClickListener(v -> attemptSendSms(false));
        mSmsInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The SMS input affects only the submit control, not the send control, so it gets
                // its own watcher instead of addInputTextChangeListener.
                setSubmitClickAble();
            }
        });

        // 清除已输入电话
        mPhoneInput.setRightLlOnClickListener(v -> {
            // Clearing the phone number also clears the SMS entry, because a code belongs to the
            // number it was sent to.
            mPhoneInput.getTextView().setText("");
            mSmsInput.getTextView().setText("");
            mPhoneInput.getTextView().requestFocus();
        });

        // 选择电话前置号码
        mPhoneInput.setSelectLocEvent(v -> {
            startActivityForResult(new Intent(RegisterActivity2.this, SelectLocCodeActivity.class), SelectLocCodeActivity.REQUEST_CODE);
        });
    }

    private void addInputTextChangeListener(LoginInputItem phoneInput) {

        phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher is shared by the phone and password inputs. The right-hand icon
                // shows only when the trimmed text is non-empty, and both controls are re-checked
                // on every keystroke.
                boolean hasText = !TextUtils.isEmpty(phoneInput.getTextTrim());
                phoneInput.setRightIvVis(hasText ? View.VISIBLE : View.INVISIBLE);
                setSubmitClickAble();
                setSendBtnClickAble();
                if (phoneInput.equals(mPhoneInput)) {
                    // Once the phone number passes inputOk, focus moves to the password field;
                    // only the phone input does this.
                    if (mPhoneInput.inputOk()) {
                        mPwdInput.getTextView().requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Checks the phone, then the password, then the code, and stops at the first failure. For
     * example, a valid phone with password "12345" (5 characters) disables submit; "123456" with
     * code "1234" enables it. Password length counts untrimmed text, while the code uses trimmed
     * text.
     */
    void setSubmitClickAble() {
        boolean pwdEnable, smsEnable;
        // 手机号码
        if (!mPhoneInput.inputOk()) {
            mSubmitBtn.setAvailable(false);
            return;
        }
        String pwdText = mPwdInput.getTextView().getText().toString();
        pwdEnable = !TextUtils.isEmpty(pwdText) && pwdText.length() >= 6;
        if (!pwdEnable) {
            mSubmitBtn.setAvailable(false);
            return;
        }

        String smsText = mSmsInput.getTextTrim();
        smsEnable = !TextUtils.isEmpty(smsText) && smsText.length() >= 4;
        mSubmitBtn.setAvailable(smsEnable);
    }

    /* 设置短信按钮点击状态
     */
    void setSendBtnClickAble() {
        // While a send is in progress the countdown controls this view's state, so the method
        // returns without changing it.
        if (mSmsInput.isSendSmsIng()) return;
        boolean phoneOk = mPhoneInput.inputOk();
        mSmsInput.getSmsV().setClickable(phoneOk);
        // Selected is always the opposite of clickable here, the same pairing used wherever this
        // class turns the control off.
        mSmsInput.getSmsV().setSelected(!phoneOk);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks both controls on return, for example after coming back from the region or
        // verification screens.
        setSubmitClickAble();
        setSendBtnClickAble();
    }

    // 尝试请求短信验证码，必要的话，先请求进行验证
    void attemptSendSms(boolean forceReq) {
        String phone = mPhoneInput.getAddCodeInput();
        // 手机号码
        if (!mPhoneInput.inputOk()) {
            ToastUtil.refreshToast(R.string.login_please_input_phone);
            return;
        }
        long lastReqMills = SharePreferenceUtil.getLong(RegisterActivity2.this, "lastReqSendMills");
        // The current time is stored before the check, so even an attempt that is sent to
        // verification restarts the 30-minute window.
        SharePreferenceUtil.putLong(this, "lastReqSendMills", System.currentTimeMillis());
        // 距离上次请求不足半个小时，需要先验证
        boolean needVeri = !forceReq &&
                lastReqMills != 0 && System.currentTimeMillis() - lastReqMills < 1800000L;
        if (needVeri) {
            startActivityForResult(new Intent(RegisterActivity2.this, VerifyCodeActivity.class), 121);
            return;
        }
        // The control is turned off at once so a second tap can't start another request before the
        // reply arrives.
        mSmsInput.getSmsV().setSelected(true);
        mSmsInput.getSmsV().setClickable(false);
        doHttpRequest(RequestManage.newGetSmsCode(phone, getSmsCodeType(), mSmsInput.getLocCode()).setAction(RequestAction.REQ_GET_REGISTER_SMSCODE));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectLocCodeActivity.REQUEST_CODE:
                    // The new region code goes to both inputs, and both texts are cleared because
                    // the old number and code belong to the previous region.
                    String locName = data.getStringExtra("code");
                    mPhoneInput.setLocCode(locName, true);
                    mSmsInput.setLocCode(locName, false);
                    mPhoneInput.setIs86();
                    mPhoneInput.getTextView().setText("");
                    mSmsInput.getTextView().setText("");
                    mPhoneInput.requestFocus();
                    break;
                // 121 is the request code used to launch VerifyCodeActivity. On OK the send is
                // repeated with forceReq true, so the time check does not send the user back to
                // verification.
                case 121:
                    attemptSendSms(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        int what = msg.what;
        if (what == RequestAction.REQ_GET_REGISTER_SMSCODE) {
            // msg.obj is what parseJson returned for this action: the code string, or null.
            mCurrentSmsCode = (String) msg.obj;
            if (TextUtils.isEmpty(mCurrentSmsCode)) {
                ToastUtil.refreshToast(R.string.login_get_sms_failed);
                mSmsInput.getSmsV().setClickable(true);
                mSmsInput.getSmsV().setSelected(false);
            } else {
                // Starts the countdown, and each run reposts itself one second later.
                mHandler.post(calcSmsEndTime);
            }
        }
    }

    @Override
    protected void onFailure(int action, String msg, String err) {
        if (action == RequestAction.REQ_GET_REGISTER_SMSCODE) {
            super.onFailure(action, msg, err);
            // A failed send request re-enables the control, since no countdown will start.
            mSmsInput.getSmsV().setClickable(true);
            mSmsInput.getSmsV().setSelected(false);
        } else {
            super.onFailure(action, msg, err);
        }
    }

    @Override
    protected Object parseJson(int action, String result) {
        if (action == RequestAction.REQ_GET_REGISTER_SMSCODE) {
            try {
                JSONObject object = new JSONObject(result);
                // A missing field or an unparsable body gives null, which handleMessage treats as
                // a failed send.
                return object.has("smscode") ? object.getString("smscode") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return result;
        }
    }

    Runnable calcSmsEndTime = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, the label reads 60s down to 1s over 60 ticks. The tick that finds
            // zero restores the label and the control and resets the counter for the next send.
            if (mEndSecond <= 0) {
                mSmsInput.getSendSmsTv().setText(getString(R.string.login_send_sms_code));
                mSmsInput.getSmsV().setClickable(true);
                mSmsInput.getSmsV().setSelected(false);
                mEndSecond = 60;
                return;
            }
            mSmsInput.getSmsV().setClickable(false);
            mSmsInput.getSmsV().setSelected(true);
            mSmsInput.getSendSmsTv().setText(getString(R.string.login_re_send) + mEndSecond + "s");
            mEndSecond--;
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void loadData(int action) {
        // The entered code is compared locally with mCurrentSmsCode. The action argument is not
        // used.
        if (!TextUtils.isEmpty(mCurrentSmsCode) && mCurrentSmsCode.equals(mSmsInput.getTextTrim())) {
            UserInfo u = new UserInfo();
            u.setPassword(mPwdInput.getTextTrim());
            u.setSmsCode(mSmsInput.getTextTrim());
            u.setPhone(mPhoneInput.getTextTrim());
            u.setLocCode(mPhoneInput.getLocCode());
            // The UserInfo carries the trimmed password, code and phone plus the region code to
            // EnterUserInfoActivity. This screen stays open.
            ActivityUtils.startActivity(RegisterActivity2.this, EnterUserInfoActivity.class, "userInfo", u);
            return;
        }
        // 假装请求网络
        showDialog();
        // The delay is nextInt(2) * 1000, so either 0 or 1000 ms. After it the dialog closes and
        // the mismatch toast shows.
        mHandler.postDelayed(() -> {
            dismissDialog();
            ToastUtil.refreshToast(R.string.login_sms_code_match_failed);
        }, new Random().nextInt(2) * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_tv:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("hideRight", true);
                intent.putExtra("RESULT", "https://m.app.example/user_agreement.html");
                ActivityUtils.startActivity(RegisterActivity2.this, intent);
                break;
            case R.id.qq_iv:
                attemptLoginByQQOrWeiChat(RequestAction.REQ_DO_QQ_LOGIN);
                break;
            case R.id.submit_btn:
                attemptSubmit();
                break;
            case R.id.weixin_iv:
                attemptLoginByQQOrWeiChat(RequestAction.REQ_DO_WEICHAT_LOGIN);
                break;
            default:
                break;

        }
    }

    @Override
    public void onFailure(int action, String msg, String err, String extraMsg) {
        // 5000 is the action attemptSubmit passes to loadData. The send control is re-enabled only
        // when mEndSecond is 60, meaning no countdown is running, so a live countdown keeps
        // control of the view.
        if (action == 5000) {
            super.onFailure(action, msg, err);
            if (mEndSecond == 60) {
                mSmsInput.getSmsV().setClickable(true);
                mSmsInput.getSmsV().setSelected(false);
            }
        } else {
            super.onFailure(action, msg, err);
        }
    }

    /**
     * 尝试提交
     */
    protected void attemptSubmit() {
        // If any field is empty, a toast is shown and the method stops; otherwise loadData does
        // the code comparison.
        if (Utils.isEmpty(new String[]{mPhoneInput.getTextTrim(), mPwdInput.getTextView().getText().toString(), mSmsInput.getTextTrim()})) {
            ToastUtil.refreshToast(R.string.login_please_input_all_info);
            return;
        }
        loadData(5000);
    }

    /**
     * The "reg" type is sent with every code request, and subclasses can override this method to
     * request another type.
     */
    protected String getSmsCodeType() {
        return "reg";
    }
}
