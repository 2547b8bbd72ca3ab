// Stand-in for the Tencent IM SDK class com.tencent.imsdk.friendship.TIMFriendRequest (whom to add, with
// an optional remark).
package com.tencent.imsdk.friendship;

public class TIMFriendRequest {
    private String identifier;
    private String remark;

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
