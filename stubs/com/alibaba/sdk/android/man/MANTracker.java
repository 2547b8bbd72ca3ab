// Stand-in for the Aliyun mobile analytics SDK MAN (com.alibaba.sdk.android.man): the tracker
// hits are sent to; they go nowhere.
package com.alibaba.sdk.android.man;

import java.util.Map;

public class MANTracker {

    MANTracker() {
    }

    public void send(Map<String, String> hit) {
    }
}
