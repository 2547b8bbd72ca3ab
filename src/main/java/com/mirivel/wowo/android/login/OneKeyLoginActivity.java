/*
 * Shows a one-key phone login screen built on the gateway-auth SDK's PhoneNumberAuthHelper.
 * onCreate inflates the views, then obtains the helper with a token listener. Clicks on the two
 * buttons either check the environment and request a login token, or start a pre-login. The token
 * listener and the pre-login listener only log what they get. On both token success and failure
 * the listener closes the SDK's auth page.
 */
package com.mirivel.wowo.android.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.view.LoginButton;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.login.BaseLoginActivity;

public class OneKeyLoginActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate after the click listeners are set, and used by both the token callback
     * and onClick.
     */
    private PhoneNumberAuthHelper mInstance;
    private TextView mPhoneTv;
    private TextView mServerByTv;
    private LoginButton mLoginBtn;
    private RadiusTextView mOtherLoginTv;

    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, OneKeyLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_one_key);

        initView();

        // The same listener handles success and failure. Each logs the token string, then calls
        // quitAuthActivity, so the SDK page is closed either way.
        mInstance = PhoneNumberAuthHelper.getInstance(getContext(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                LogUtils.v(TAG, "onTokenSuccess1:" + token);
                mInstance.quitAuthActivity();
            }

            @Override
            public void onTokenFailed(String token) {
                LogUtils.v(TAG, "onTokenFailed:" + token);
                mInstance.quitAuthActivity();
            }
        });
    }

    /**
     * Only the login button and the other-login text get click listeners; the phone and server
     * text views are looked up without further setup.
     */
    private void initView() {
        mPhoneTv = findViewById(R.id.phone_tv);
        mServerByTv = findViewById(R.id.server_by_tv);
        mLoginBtn = findViewById(R.id.login_btn);
        mOtherLoginTv = findViewById(R.id.other_login_tv);


        mLoginBtn.setOnClickListener(this);
        mOtherLoginTv.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                LogUtils.v(TAG, "onClick vvv");
                // checkAuthEnvEnable is consulted on every click, so the token request is sent
                // only while isCan4GAuth reports true.
                InitResult initResult = mInstance.checkAuthEnvEnable();
                if (initResult.isCan4GAuth()) {
                    mInstance.getLoginToken(0);
                }else {
                    // When token auth is not available, the SIM phone number from the check result
                    // is logged and a toast is shown instead of a request.
                    LogUtils.v(TAG, ""+initResult.getSimPhoneNumber());
                    ToastUtil.refreshToast("无法发起");

                }
                break;
            case R.id.other_login_tv:
                // Starts a pre-login with timeout argument 1, whose results are only logged with
                // the vendor and, on failure, the return value.
                mInstance.preLogin(1, new PreLoginResultListener() {
                    @Override
                    public void onTokenSuccess(String vendor) {
                        LogUtils.v(TAG, "onTokenSuccess 运营商:%s", vendor);

                    }

                    @Override
                    public void onTokenFailed(String vendor, String ret) {
                        LogUtils.v(TAG, "onTokenFailed 运营商:%s ret:%s", vendor, ret);
                    }
                });
                break;
        }
    }
}
