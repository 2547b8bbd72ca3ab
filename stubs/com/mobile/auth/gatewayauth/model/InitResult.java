// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth): the result of the
// environment check. There is no carrier gateway here: no SIM number, no 4G auth.
package com.mobile.auth.gatewayauth.model;

public class InitResult {

    private boolean can4GAuth;
    private String simPhoneNumber;

    public boolean isCan4GAuth() {
        return can4GAuth;
    }

    public String getSimPhoneNumber() {
        return simPhoneNumber;
    }
}
