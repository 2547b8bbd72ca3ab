/*
 * First registration step. It takes a phone number of up to 11 characters and asks the server to
 * check it with mode "1". When the check succeeds, it goes to SetPwdActivity with the UserInfo
 * that now holds the phone. The page description is agreement text with two tappable parts that
 * open the user agreement and privacy web pages.
 */
package com.mirivel.wowo.view.login;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.qrcode.WebActivity;

/**
 * 输入手机号码
 */

public class InputPhoneActivity extends BaseRegisterActivity {

    @Override
    protected void doNext(View v, String phone) {
        if (TextUtils.isEmpty(phone)) {
            notifyMsg(getString(R.string.login_tip_phone_num_not_right));
            return;
        }
        mUserInfo.setPhone(phone);
        // The region code comes from the input item's UserInfo. Password recovery makes the same
        // call with "2".
        doHttpRequest(RequestManage.newCheckPhoneState(mUserInfo.getLocCode(), phone,"1"));
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_CHECK_PHONE:
                // The progress dialog is dismissed before navigating, so it does not stay over the
                // next page.
                dismissDialog();
                toNextPage(mUserInfo, SetPwdActivity.class);
                break;
        }
    }

    @Override
    protected void onFailure(int flag, String errorNo, String strMsg) {
        super.onFailure(flag, errorNo, strMsg);
    }

    @Override
    protected Object parseJson(int flag, String json) {
        switch (flag){
            // The phone-check response is used only as a success signal, so the raw JSON is passed
            // through unparsed. Other flags go to the base parser.
            case RequestAction.REQ_DO_CHECK_PHONE:
                return json;
        }
        return super.parseJson(flag, json);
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
        // The input is capped at 11 characters.
        mInputItem.setMaxLength(11);
    }

    @Override
    protected String onInputName() {
        return getString(R.string.login_phone_num);
    }

    @Override
    protected CharSequence onPageDesc() {
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebActivity.toNative(InputPhoneActivity.this, "https://m.sample-app.example/user_agreement.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, the default link styling is skipped. The text gets
                // only this colour and no underline.
                ds.setColor(getResources().getColor(R.color.privacy_text_color));
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebActivity.toNative(InputPhoneActivity.this, "https://m.sample-app.example/privacy_protection.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.privacy_text_color));
            }
        };
        String text1 = getString(R.string.register_agreement_text_1);
        String text2 = getString(R.string.wowo_agreement_text_2);
        String text3 = getString(R.string.wowo_agreement_text_3);
        String text4 = getString(R.string.wowo_agreement_text_4);

        String text5 = text1 + text2 + text3 + text4;
        SpannableString spannableString = new SpannableString(text5);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        mDescTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The spans cover text2 and text4 exactly. For example, with lengths 5, 4, 3 and 6, span1
        // covers indices 5 to 9 and span2 covers 12 to 18, leaving text1 and text3 untappable.
        spannableString.setSpan(span1, text1.length(), (text1 + text2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, (text1 + text2 + text3).length(), text5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    protected String onTitleName() {
        return getString(R.string.login_tip_please_input_phone_num);
    }

    @Override
    protected int onProgress() {
        return 30;
    }


}
