// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.TIMConnListener (connection state).
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
