// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man).
package com.alibaba.sdk.android.man;

public class MANService {

    private final MANAnalytics mAnalytics = new MANAnalytics();

    MANService() {
    }

    public MANAnalytics getMANAnalytics() {
        return mAnalytics;
    }
}
