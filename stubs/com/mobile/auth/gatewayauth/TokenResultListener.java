// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth): login token results.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
