// Stand-in for the Tencent IM SDK class com.tencent.imsdk.friendship.TIMFriendResult: the outcome of one
// friendship operation for one user (codes of TIMFriendStatus).
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
    private final int resultCode;

    public TIMFriendResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
