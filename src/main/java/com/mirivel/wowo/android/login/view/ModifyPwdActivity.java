/*
 * Password-reset screen that reuses the base page's phone input as a four-digit SMS code field,
 * pairs it with a 6 to 18 character password field and sends a reset request with both. Typing in
 * either field recomputes whether the submit button is shown disabled, and a complete code moves
 * focus to the password field. SMS sends are paced by a timestamp in shared preferences: the first
 * request, or one at least 30 minutes after the last, returns the user's phone number, while a
 * sooner one opens VerifyCodeActivity for a result. When the reset message arrives, the screen
 * returns to the password login screen with the user info.
 */
package com.mirivel.wowo.android.login.view;

import android.content.Intent;
import android.os.Message;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.login.VerifyCodeActivity;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BaseLoginActivity2 {

    public static final int SMS_REQUEST_LENGTH=4;

    private LoginInputItem mSmsInoutItem;

    @Override
    protected void initView() {
        super.initView();
        // The phone input from the base layout becomes the code field, so mPhoneInput and
        // mSmsInoutItem are the same view.
        mSmsInoutItem=mPhoneInput;
        mSmsInoutItem.setTypeSms();
        mSmsInoutItem.reversRightFlLayoutParams();
        // Min and max are both 4, so the code field is complete only at exactly four characters.
        mSmsInoutItem.setMaxLength(SMS_REQUEST_LENGTH);
        mSmsInoutItem.setMinLength(SMS_REQUEST_LENGTH);
        mSmsInoutItem.setLocCode(mUserInfo.getLocCode(),false);
        mSmsInoutItem.setSendSmsType("pwd");
        // Adds 10dp to the existing top margin; the cast needs the field's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mSmsInoutItem.getLayoutParams();
        llp.setMargins(llp.leftMargin,llp.topMargin+DisplayUtil.dip2px(getContext(),10.0F),llp.rightMargin,llp.bottomMargin);
        mSmsInoutItem.setLayoutParams(llp);
        mSmsInoutItem.getTextView().setHint(R.string.login2_input_sms);

        addInputChangedListener(mSmsInoutItem);
        addInputChangedListener(mPwdInput);

        mPwdInput.setMinLength(6);
        mPwdInput.setMaxLength(18);

        // Requests a code as soon as the page opens; isFirst true skips the 30-minute check in
        // onSendSms.
        mSmsInoutItem.attemptSendSms(onSendSms(mSmsInoutItem, true));
    }

    private void addInputChangedListener(LoginInputItem inputItem) {
        inputItem.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                updateSubmitState();
                if(inputItem==mSmsInoutItem){
                    String text = mSmsInoutItem.getTextTrim();
                    // For example, typing the fourth digit makes the trimmed length 4 and focus
                    // jumps to the password field.
                    if((text!=null?text.length():0)==SMS_REQUEST_LENGTH){
                        mPwdInput.requestFocus();
                    }
                }
            }
        });
    }

    private void updateSubmitState() {
        // Selected means grey and unclickable, so submit is enabled only when both inputs report
        // inputOk.
        if(!mSmsInoutItem.inputOk()) mSubmitBtn.setSelected(true);
        else if(!mPwdInput.inputOk()) mSubmitBtn.setSelected(true);
        else mSubmitBtn.setSelected(false);
    }

    @Override
    protected CharSequence onGetNoteContent() {
        String hint=getString(R.string.word_input);
        String hint2=getString(R.string.login2_receive_sms_code);
        String phone = Utils.cutPhone(mUserInfo.getPhone());
        String s = String.format(hint + " +%s %s " + hint2, mUserInfo.getLocCode(), phone);
        // Only the span from the phone text up to the second hint is coloured black, leaving the
        // location code and the hints in the default colour.
        return DisplayUtil.setTextSpanColor(s,0xff000000,s.indexOf(phone),s.indexOf(hint2));
    }

    @Override
    protected CharSequence onGetRightTvContent() {
        return null;
    }

    @Override
    protected String[] onGetSubmitContent() {
        // Idle label first, then the label shown while submitting.
        return new String[]{getString(R.string.word_done),getString(R.string.word_submiting)};
    }

    @Override
    protected boolean onIsSupportQQWeiChatLogin() {
        return false;
    }

    @Override
    protected String onGetPageTitle() {
        return getString(R.string.login2_modify_pwd);
    }

    @Override
    public LoginInputItem getSmsInput() {
        return mSmsInoutItem;
    }

    @Override
    public String onSendSms(LoginInputItem inputItem, boolean isFirst) {
        long lastSendReqTime=SharePreferenceUtil.getLong(this,"lastReqSendMills");//上次请求短信时间
        // The timestamp is overwritten before the check, so every call, including ones that open
        // the verification screen, restarts the 30-minute window.
        SharePreferenceUtil.putLong(this,"lastReqSendMills",System.currentTimeMillis());//记录本次请求短信时间

        // 30*60*1000 is 1,800,000 ms; a stored 0 means no earlier request was recorded.
        if(isFirst||lastSendReqTime==0||System.currentTimeMillis()-lastSendReqTime>=30*60*1000)
            return mUserInfo.getPhone();
        Intent intent=new Intent(this, VerifyCodeActivity.class);
        // Opens the verification screen under request code 121 and returns null instead of a phone
        // number.
        startActivityForResult(intent,121);
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what==RequestAction.REQ_DO_RESET_PWD) {
            ToastUtil.refreshToast(R.string.login2_pwd_modify_success);
            Intent intent=new Intent(getContext(),PwdLoginActivity.class);
            intent.putExtra("userInfo", mUserInfo);
            // CLEAR_TOP removes activities above an existing PwdLoginActivity in the task, and
            // finish() closes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCompleted(int id) {
        super.onCompleted(id);
        // Only the reset request resets the loading state.
        if(id==RequestAction.REQ_DO_RESET_PWD){
            mSubmitBtn.setLoading(false);
        }
    }

    @Override
    protected void onSubmitClick() {
        mSubmitBtn.setLoading(true);

        String smsText=mSmsInoutItem.getTextTrim();
        String pwdText=mPwdInput.getTextTrim();
        // An empty password is caught before the length check so the user gets the more specific
        // prompt.
        if(TextUtil.isEmpty(pwdText)){
            ToastUtil.refreshToast(R.string.login2_tip_input_pwd);
            return;
        }
        // Same 6 to 18 range as the limits set on the password field in initView.
        if(pwdText.length()<6||pwdText.length()>18){
            ToastUtil.refreshToast(R.string.login_pwd_input_request);
            return;
        }

        mUserInfo.setPassword(pwdText);
        mUserInfo.setSmsCode(smsText);
        // The code is stored on mUserInfo first and read back through its getter, and it is sent
        // with the phone and the new password.
        doHttpRequest(RequestManage.newReSetPwdReq(mUserInfo.getPhone(),pwdText,mUserInfo.getSmsCode()));
    }

    @Override
    protected void onRightTvClick() {

    }
}
