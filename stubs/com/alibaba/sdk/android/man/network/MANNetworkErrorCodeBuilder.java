// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man): the kinds of
// network error a request can end with.
package com.alibaba.sdk.android.man.network;

public class MANNetworkErrorCodeBuilder {

    public static MANNetworkErrorInfo buildIOException() {
        return new MANNetworkErrorInfo("IOException");
    }

    public static MANNetworkErrorInfo buildHttpCodeServerError5XX() {
        return new MANNetworkErrorInfo("HttpCodeServerError5XX");
    }

    public static MANNetworkErrorInfo buildCustomErrorCode(int code) {
        return new MANNetworkErrorInfo("Custom_" + code);
    }
}
