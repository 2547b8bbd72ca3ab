/*
 * First step of password recovery. It takes a phone number and asks the server to check it with
 * mode "2". When the check succeeds, it moves to InputVerifyCodeActivity with type "pwd", so the
 * code screen then leads on to SetPwdActivity. When a phone number is already known, initView
 * fills it in along with the saved region code.
 */
package com.mirivel.wowo.view.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.sharepreference.UserUtils;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends BaseRegisterActivity {
    @Override
    protected void doNext(View v, String phone) {
        if (TextUtils.isEmpty(phone)) {
            notifyMsg(getString(R.string.login_tip_phone_num_not_right));
            return;
        }
        mUserInfo.setPhone(phone);

        // The region code comes from the input item's UserInfo. Registration makes the same call
        // with "1".
        doHttpRequest(RequestManage.newCheckPhoneState( mUserInfo.getLocCode(),phone,"2"));
    }


    @Override
    protected void handleMessage(Message msg) {
        // The base handler runs first; this override only adds navigation once the phone check
        // succeeds.
        super.handleMessage(msg);
        switch (msg.what){
            case RequestAction.REQ_DO_CHECK_PHONE:
                toNextPage(mUserInfo, InputVerifyCodeActivity.class, "type", "pwd");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No UserInfo may have been provided, so an empty one is created for doNext to store the
        // phone in.
        if(mUserInfo==null) mUserInfo = new UserInfo();
    }

    @Override
    protected void initView() {
        super.initView();
        // The field is prefilled only when a phone number is already known, and the region code
        // only when one is saved.
        if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getPhone())){
            mInputItem.getTextView().setText(mUserInfo.getPhone());
            mInputItem.selectEndSelect();
            String region = UserUtils.getLocCode(this);
            /*填入地区代码*/
            if(!TextUtils.isEmpty(region)){
                mInputItem.setLocCode(region,true);
            }
        }
    }

    @Override
    protected String onInputName() {
        return getString(R.string.login_phone_num);
    }

    @Override
    protected CharSequence onPageDesc() {
        return getString(R.string.tip_input_phone_num_for_find_you_psd);
    }

    @Override
    protected String onTitleName() {
        return getString(R.string.login_miss_pwd);
    }

    @Override
    protected int onProgress() {
        return 30;
    }
}
