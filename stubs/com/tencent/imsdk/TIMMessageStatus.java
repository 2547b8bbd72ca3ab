// Stand-in for the Tencent IM SDK enum com.tencent.imsdk.TIMMessageStatus.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Invalid,
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    LocalImported,
    HasRevoked
}
