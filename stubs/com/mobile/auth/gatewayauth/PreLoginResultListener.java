// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth): pre-login results.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
