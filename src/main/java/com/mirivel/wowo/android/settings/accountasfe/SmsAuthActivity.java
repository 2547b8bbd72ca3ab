/*
 * Asks for the SMS code sent to the phone in the incoming UserInfo and returns it to the caller.
 * onCreate reads the "userInfo" and optional "menuTv" extras and sets up the LoginInputItem with
 * login type and area code. It then calls onSendSms, which decides whether a send may go out now
 * or must first pass VerifyCodeActivity. Sends are rate-limited through a timestamp kept in
 * SharePreferenceUtil. The user confirms with the bar's right button, which runs autoSmsRight; a
 * matching code goes back under "smsCode", and the static getSmsCode reads it.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.login.VerifyCodeActivity;

public class SmsAuthActivity extends BaseNetActivity implements View.OnClickListener{

    private WowoBar mWowobar;
    private LoginInputItem mSmsInput;
    private UserInfo mUserInfo;
    private TextView mPhoneTv;
    /**
     * Read from the "reqCode" extra and defaults to 0 when absent.
     */
    int mReqCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_auto);
        initView();

        Intent intent = getIntent();
        mUserInfo = intent.getParcelableExtra("userInfo");
        mReqCode = intent.getIntExtra("reqCode", 0);
        // The bar's menu label is replaced only when a non-empty "menuTv" extra is present.
        if(intent.hasExtra("menuTv")){
            String menuTv = intent.getStringExtra("menuTv");
            if(!TextUtils.isEmpty(menuTv)){
                mWowobar.mMenuTv.setText(menuTv);
            }
        }

        mSmsInput.setSendSmsType(mUserInfo.getLoginType());
        mSmsInput.setLocCode(mUserInfo.getLocCode(), false);
        // The first send happens right away, unless onSendSms returns null and opens the verify
        // screen instead.
        String phone = onSendSms(mSmsInput,false);
        if (phone != null) {
            mSmsInput.attemptSendSms(phone);
        }
        // Later send or resend requests from the input item go through the same rate-limit check.
        mSmsInput.setOnEvent(new LoginInputItem.Adapter(){
            @Override
            public String onSendSms(LoginInputItem item, boolean reSend) {
                return SmsAuthActivity.this.onSendSms(item, reSend);
            }
        });

        mPhoneTv.setText(mUserInfo.getPhone());
    }


    @Override
    protected Object parseJson(int what, String json) {

        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    private void initView() {
        mWowobar = (WowoBar) findViewById(R.id.wowobar);
        mWowobar.setUpRightTv(v->autoSmsRight());

        mSmsInput = (LoginInputItem) findViewById(R.id.sms_input);
        findViewById(R.id.faq_ll).setOnClickListener(this);

        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
    }

    @Override
    public void onClick(View v) {
    }

    private void autoSmsRight() {
        String smsCode = mSmsInput.getTextTrim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.refreshToast(R.string.tip_empty_sms_code);
            return;
        }

        // The typed code must equal the code the input item holds. An empty field and a mismatch
        // each show their own toast and keep the screen open.
        String t = mSmsInput.getSmsCode();
        if (!smsCode.equals(t)) {
            ToastUtil.refreshToast(R.string.tip_sms_virific_failed);
            return;
        }
        setResult(RESULT_OK,new Intent().putExtra("smsCode",t));
        finish();
    }

    public String onSendSms(LoginInputItem input,boolean forceReq) {
        // The stored time is overwritten before the check, so every call, blocked or not, starts a
        // new 60-second window. Example: the last send was at t=0 and a new request comes at
        // t=30s. That is under 60 000 ms, so the verify screen opens and null is returned. A
        // stored value of 0 counts as no earlier send.
        long lastReqMills = SharePreferenceUtil.getLong(this, "lastReqSendMills");
        SharePreferenceUtil.putLong(this,"lastReqSendMills",System.currentTimeMillis());
        if(!forceReq && lastReqMills !=0L && System.currentTimeMillis() - lastReqMills < 60*1000){
            //需要弹出验证框
            Intent intent = new Intent(SmsAuthActivity.this, VerifyCodeActivity.class);
            // 121 is the request code that onActivityResult answers with a forced resend.
            startActivityForResult(intent, 121);
            return null;
        }

        return mUserInfo.getPhone();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 121:
                    // Passing true skips the time check, so a successful verification always leads
                    // to a send.
                    String s = onSendSms(null,true);
                    mSmsInput.attemptSendSms(s);
                    break;
            }
        }
    }


    /**
     * The context must be an Activity because of the cast.
     */
    public static void toNative(Context context, UserInfo info, int reqCode) {
        Intent intent = new Intent(context, SmsAuthActivity.class);
        intent.putExtra("userInfo", info);
        ((Activity)context).startActivityForResult(intent, reqCode);
    }

    public static void toNative(Context context, UserInfo info, int reqCode, String menuTv) {
        Intent intent = new Intent(context, SmsAuthActivity.class);
        intent.putExtra("userInfo", info);
        intent.putExtra("menuTv", menuTv);
        ((Activity)context).startActivityForResult(intent, reqCode);
    }

    /**
     * Reads the key autoSmsRight sets on success.
     */
    public static String getSmsCode(Intent intent){
        return intent.getStringExtra("smsCode");
    }
}
