/*
 * Collects a new phone number and an SMS code, then returns both to the calling screen. The caller
 * opens it through toNative with an action string. The user picks an area code in
 * SelectLocCodeActivity, and onActivityResult stores that code in mUserInfo and shows it. Tapping
 * the bar's right button runs checkPhoneRight, which checks the input and sends a phone-state
 * request. handleMessage then stores the trimmed phone and opens SmsAuthActivity with request code
 * 1001. When that screen reports success, the SMS code is added to mUserInfo, the whole object
 * goes back under "userInfo", and this screen finishes.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.login.SelectLocCodeActivity;

public class InputChangePhoneActivity extends BaseNetActivity implements View.OnClickListener{

    /**
     * These values arrive through the "action" extra set by toNative, and handleMessage switches
     * on them.
     */
    public final static String ACTION_CHANGE_PHONE = "changePhone";
    public final static String ACTION_BIND_PHONE = "bindPhone";
    private TextView mLocInfoTv;
    private EditText mPhoneEd;
    private String mAction;
    /**
     * One object is built up across the steps: area code from the picker, then phone and login
     * type, then SMS code, before it goes back to the caller.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_change_phone);
        initView();

        mUserInfo = new UserInfo();
        mAction = getIntent().getStringExtra("action");
    }

    @Override
    protected void handleMessage(Message msg) {
        // The phone is read again, trimmed, when the message arrives, so it reflects the field's
        // text at that moment.
        mUserInfo.setPhone(ViewUtils.getTrimText4TextView(mPhoneEd));
        switch (mAction){
            case ACTION_CHANGE_PHONE:
                mUserInfo.setLoginType("bind_phone");
                // 1001 must match the case in onActivityResult that takes the SMS code and
                // finishes this screen.
                SmsAuthActivity.toNative(this, mUserInfo, 1001, getString(R.string.word_done));
                break;
            case ACTION_BIND_PHONE:
                mUserInfo.setLoginType("bind_phone");
                SmsAuthActivity.toNative(this, mUserInfo, 1001, getString(R.string.word_done));
                break;
        }
    }

    private void initView() {
        WowoBar wowoBar = (WowoBar) findViewById(R.id.wowobar);
        wowoBar.setUpRightTv(v->checkPhoneRight());

        findViewById(R.id.select_loc_ll).setOnClickListener(this);
        mLocInfoTv = (TextView) findViewById(R.id.loc_info_tv);
        mPhoneEd = (EditText) findViewById(R.id.inout_phone_ed);
    }

    private void checkPhoneRight() {
        String phone = mPhoneEd.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtil.refreshToast(R.string.login_input_phone);
            return;
        }
        // The 11-character rule applies only when the chosen area code is "86". With "86" and 10
        // characters the user gets a toast and no request is sent; any other code only needs a
        // non-empty field.
        if("86".equals(mUserInfo.getLocCode())){
            if(mPhoneEd.length() !=11){
                ToastUtil.refreshToast(R.string.tip_login_phone_num_less);
                return;
            }
        }
        doHttpRequest(RequestManage.newCheckPhoneState(mUserInfo.getLocCode(), phone, "1"));
    }

    @Override
    protected Object parseJson(int what, String json) {
        // The response is passed through unchanged, and handleMessage does not read it.
        return json;
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()){
            case R.id.select_loc_ll://选择区号
                intent = new Intent(this, SelectLocCodeActivity.class);
                startActivityForResult(intent, SelectLocCodeActivity.REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1001://短信验证码
                    String smsCode = SmsAuthActivity.getSmsCode(data);
                    mUserInfo.setSmsCode(smsCode);
                    // The caller reads the finished UserInfo, SMS code included, under the
                    // "userInfo" key.
                    setResult(RESULT_OK, new Intent().putExtra("userInfo", mUserInfo));
                    finish();
                    break;
                case SelectLocCodeActivity.REQUEST_CODE://选择区号
                    String loc = data.getStringExtra("code");
                    String locName = data.getStringExtra("name");
                    // The label is the name, a plus sign, then the code.
                    mLocInfoTv.setText(locName + "+" + loc);
                    mUserInfo.setLocCode(loc);
                    break;
            }
        }
    }

    /**
     * The context is cast to Activity, so it must be one for startActivityForResult to work.
     */
    public static void toNative(Context context, String action, int reqCode) {
        Intent intent = new Intent(context, InputChangePhoneActivity.class);
        intent.putExtra("action", action);
        ((Activity)context).startActivityForResult(intent, reqCode);
    }
}
