// Stand-in for the Tencent IM SDK class com.tencent.imsdk.friendship.TIMFriendRequest (whom to add).
package com.tencent.imsdk.friendship;

public class TIMFriendRequest {
    private final String identifier;

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
