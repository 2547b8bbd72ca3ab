// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man): measures one
// network request and builds the hit the tracker would send.
package com.alibaba.sdk.android.man.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class MANNetworkPerformanceHitBuilder {

    private final String mHost;
    private final String mMethod;
    private long mStart;
    private long mEnd;
    private long mLoadBytes = -1;
    private MANNetworkErrorInfo mError;

    public MANNetworkPerformanceHitBuilder(String host, String method) {
        mHost = host;
        mMethod = method;
    }

    public void hitRequestStart() {
        mStart = System.currentTimeMillis();
    }

    public void hitRequestEndWithLoadBytes(long bytes) {
        mEnd = System.currentTimeMillis();
        mLoadBytes = bytes;
    }

    public void hitRequestEndWithError(MANNetworkErrorInfo error) {
        mEnd = System.currentTimeMillis();
        mError = error;
    }

    public Map<String, String> build() {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("host", mHost);
        hit.put("method", mMethod);
        if (mStart > 0 && mEnd >= mStart) {
            hit.put("totalTime", String.valueOf(mEnd - mStart));
        }
        if (mLoadBytes >= 0) {
            hit.put("loadBytes", String.valueOf(mLoadBytes));
        }
        if (mError != null) {
            hit.put("errorCode", mError.errorCode);
            hit.putAll(mError.extraInfo);
        }
        return hit;
    }
}
