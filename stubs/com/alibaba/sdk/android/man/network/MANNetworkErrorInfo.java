// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man): the error of
// a failed network request, with extra details.
package com.alibaba.sdk.android.man.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class MANNetworkErrorInfo {

    final String errorCode;
    final Map<String, String> extraInfo = new LinkedHashMap<>();

    MANNetworkErrorInfo(String errorCode) {
        this.errorCode = errorCode;
    }

    public MANNetworkErrorInfo withExtraInfo(String key, String value) {
        extraInfo.put(key, value);
        return this;
    }
}
