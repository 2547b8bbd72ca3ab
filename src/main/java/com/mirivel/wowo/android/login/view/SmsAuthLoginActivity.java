/*
 * Checks a 4-character SMS code, either to log in by SMS or to confirm a login from another
 * device, chosen by the "type" intent extra. initView hides the phone and password fields and
 * shows only the code box. A watcher there submits on its own once 4 characters are present, and a
 * long press offers to paste a 4-character clipboard value. onSubmitClick sends a login request
 * tagged REQ_DO_LOGIN_SMSCODE. Success arrives in handleMessage, while onFailure routes server
 * codes to the set-password page, a device-auth instance of this screen, or a retry. mType drives
 * the note text, button label, request password and JSON parsing.
 */
package com.mirivel.wowo.android.login.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.utils.LoginHelp;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

public class SmsAuthLoginActivity extends BaseLoginActivity2 {

    /**
     * The two values accepted in the "type" extra; they choose the branch that every mType check
     * below takes.
     */
    public static final String TYPE_SMS_LOGIN = "smsLogin";
    public static final String TYPE_DEVICES_AUTH_4_LOGIN = "devices_auth";
    /**
     * Set in initView and never null afterwards, so the string switches below never receive null.
     */
    private String mType;


    @Override
    protected void initView() {
        // Assigned before the base setup runs, so any hook that setup triggers already sees a
        // type.
        mType  = getIntentStringValue("type");
        if (mType == null) mType = TYPE_SMS_LOGIN;
        super.initView();
        mPhoneInput.setVisibility(View.GONE);
        mPwdInput.setVisibility(View.GONE);
        mSmsFillBlackView.setVisibility(View.VISIBLE);
        // Caps the box at 4 characters, so the auto-submit below fires when the fourth character
        // arrives, not after it.
        mSmsFillBlackView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        mSmsFillBlackView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing or pasting the fourth character submits without a tap. Clearing the box,
                // as the code-error branch does, yields a length of 0 and does not submit.
                boolean submitAble = autoSetSubmitAble();
                LogUtils.v(TAG, "onTextChanged mSubmitBtn.setSelected:"+!submitAble);
                if(submitAble) {
                    onSubmitClick();
                }
            }
        });
        mSmsFillBlackView.setOnLongClickListener(view -> {
            CharSequence text = ClipboardUtils.getText(getContext());
            // Only a clipboard entry of exactly 4 characters opens the paste popup. Returning
            // false leaves the long press unconsumed, so normal long-press handling still runs.
            if(text != null && text.length() ==4) { //是验证码
                hideSoftInput(mSmsFillBlackView);
                showStepWindows(view);
            }
            return false;
        });
    }

    /**
     * Shared by the watcher and onCompleted. It selects the submit button while the trimmed code
     * is not exactly 4 characters, and returns whether it is.
     */
    private boolean autoSetSubmitAble() {
        String code = ViewUtils.getTrimText4TextView(mSmsFillBlackView);
        boolean inputOk = code != null && code.length() == 4;
        mSubmitBtn.setSelected(!inputOk);
        return inputOk;
    }

    /**
     * The clipboard is read again when the popup is tapped. Setting that text fires the watcher,
     * which submits if the result is 4 characters.
     */
    void showStepWindows(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_clip_text, null);
        final PopupWindow cw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.setOnClickListener(view -> {
            cw.dismiss();
            mSmsFillBlackView.setText(ClipboardUtils.getText(getContext()));
            mSmsFillBlackView.requestFocus();
        });

        //设置popupwindow的背景
        cw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //popupwindow弹出显示的位置
        cw.showAsDropDown(v, 0, -DisplayUtil.dip2px(getContext(), 90f));
    }

    @Override
    protected CharSequence onGetNoteContent() {
        CharSequence msg;
        switch (mType) {
            case TYPE_SMS_LOGIN:
                // The black span covers the last getPhone().length() characters of the built text,
                // the tail where the number appears after the "+code" prefix.
                String text = String.format(getString(R.string.word_alread_send)+" +%s "+"%s", mUserInfo.getLocCode(), Utils.cutPhone(mUserInfo.getPhone()));
                msg = DisplayUtil.setTextSpanColor(text,Color.BLACK,text.length() - mUserInfo.getPhone().length(),text.length());
                break;
            case TYPE_DEVICES_AUTH_4_LOGIN:
                msg = getString(R.string.login2_new_devices_auth_tip);
                break;
            default:
                msg = null;
                break;
        }
        return msg;
    }

    @Override
    protected String[] onGetSubmitContent() {
        String content;
        switch (mType) {
            case TYPE_SMS_LOGIN:
                content = getString(R.string.word_register_login);
                break;
            // Device auth and any other type share the same "done" label.
            case TYPE_DEVICES_AUTH_4_LOGIN:
            default:
                content = getString(R.string.word_done);
                break;
        }
        return new String[]{content,null};
    }

    @Override
    protected String onGetPageTitle() {
        return getString(R.string.login_input_lenght_is_4_sms_code);
    }



    @Override
    protected CharSequence onGetRightTvContent() {
        return null;
    }

    @Override
    public LoginInputItem getSmsInput() {
        return null;
    }

    @Override
    protected boolean onIsSupportQQWeiChatLogin() {
        return false;
    }

    @Override
    protected void onRightTvClick() {
        // Only the SMS-login variant switches to password login; in device-auth mode this click
        // does nothing.
        if(isSmsLoginAuth()) {
            toNextPage(mUserInfo, PwdLoginActivity.class);
        }
    }

    private boolean isSmsLoginAuth() {
        return TYPE_SMS_LOGIN.equals(mType);
    }

    @Override
    protected Object parseJson(int what, String result) {
        // Matches the password choice in onSubmitClick: the code itself for SMS login, the stored
        // password for device auth.
        String sms = ViewUtils.getTrimText4TextView(mSmsFillBlackView);
        String pwd ;
        if(isSmsLoginAuth()) {
            pwd = sms;
        } else {
            pwd = mUserInfo.getPassword();
        }
        return LoginHelp.parseJson(getContext(),what,result,pwd,isSmsLoginAuth());
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // REQ_DO_LOGIN_SMSCODE is the action set on the login request in onSubmitClick.
        if(msg.what == RequestAction.REQ_DO_LOGIN_SMSCODE) {
            onLoginSuccess();
        }
    }

    @Override
    public void onFailure(int status, String response, String message) {
        // Only the two login actions get special handling; anything else goes to the base class.
        // Every handled branch calls onCompleted so the loading state ends.
        if(status == RequestAction.REQ_DO_LOGIN_PWD || status == RequestAction.REQ_DO_LOGIN_SMSCODE) {
            if(!TextUtil.isEmpty(response) && "1050".equals(response)) {//用户未设置账户密码
                onCompleted(status);
                toNextPage(mUserInfo, SetPwdActivity2.class);
            } else if(!TextUtil.isEmpty(response) && "1049".equals(response)) {//其它设备登录认证
                onCompleted(status);
                toNextPage(mUserInfo, SmsAuthLoginActivity.class,"type",TYPE_DEVICES_AUTH_4_LOGIN);
            } else if(!TextUtil.isEmpty(response) && "2000".equals(response)) {//验证码错误
                // Emptying the box leaves 0 characters, so the watcher deselects nothing and
                // submits nothing; the keyboard reopens for a fresh entry.
                mSmsFillBlackView.setText("");
                showSoftInput(mSmsFillBlackView);
                ToastUtil.refreshToast(message);
                onCompleted(status);
            } else {
                super.onFailure(status, response, message);
            }
        } else {
            super.onFailure(status, response, message);
        }
    }

    @Override
    protected void onSubmitClick() {
        String sms = ViewUtils.getTrimText4TextView(mSmsFillBlackView);
        if (TextUtil.isEmpty(sms) || sms.length() != 4) {
            ToastUtil.refreshToast(R.string.login_input_lenght_is_4_sms_code);
            return;
        }
        // Loading ends in onCompleted, which the failure branches here call and which presumably
        // runs for other outcomes too.
        mSubmitBtn.setLoading(true);
        //1：使用短信验证码登录，3：使用短信验证码认证登录
        int auth_login_by_type;
        String pwd;
        // For SMS login the code is sent both as the password argument and as the code. For device
        // auth, the password from the earlier step goes alongside the code.
        if(isSmsLoginAuth()) {
            pwd = sms;
            auth_login_by_type = 1;
        } else {
            pwd = mUserInfo.getPassword();
            auth_login_by_type = 3;
        }
        doHttpRequest(RequestManage.newLoginReq(getContext(),
                mUserInfo.getPhone(),
                pwd,
                sms,
                auth_login_by_type).setAction(RequestAction.REQ_DO_LOGIN_SMSCODE));
    }

    /**
     * Stops the button spinner and recomputes the selected state from the current code text, so a
     * still-complete code leaves the button deselected.
     */
    @Override
    protected void onCompleted(int what) {
        super.onCompleted(what);
        mSubmitBtn.hideLoading();
        autoSetSubmitAble();
    }

}
