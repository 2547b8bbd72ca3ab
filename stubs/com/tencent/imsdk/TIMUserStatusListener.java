// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.TIMUserStatusListener (kicked off / signature expired).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
