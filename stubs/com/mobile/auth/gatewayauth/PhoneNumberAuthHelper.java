// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth): one-key login
// through the mobile carrier's gateway. There is no carrier gateway on this host, so it is always
// unavailable: checkAuthEnvEnable reports no 4G auth and every token request fails through the
// listener. The page configuration is kept but the page is never shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    private static final String UNAVAILABLE = "number auth is unavailable: no carrier gateway";

    private static PhoneNumberAuthHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> mRegisterViews = new LinkedHashMap<>();
    private TokenResultListener mListener;
    private AuthUIConfig mAuthUIConfig;

    private PhoneNumberAuthHelper() {
    }

    /**
     * One helper per process; each call replaces the listener.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void getLoginToken(int timeout) {
        final TokenResultListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(UNAVAILABLE);
                }
            }
        });
    }

    public void preLogin(int timeout, final PreLoginResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(null, UNAVAILABLE);
                }
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mAuthUIConfig = config;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        mRegisterViews.put(name, config);
    }

    /**
     * The auth page is never opened, so there is nothing to close.
     */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        mListener = null;
        mRegisterViews.clear();
        mAuthUIConfig = null;
    }
}
