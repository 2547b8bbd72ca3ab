// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.ext.message.TIMMessageRevokedListener (a peer
// revoked a message).
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
