// Stand-in for the Tencent IM SDK class com.tencent.imsdk.friendship.TIMFriend: one entry of a friend list
// or black list, as built by TIMFriendshipManager from LocalStore.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {
    private final String identifier;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, TIMUserProfile profile) {
        this.identifier = identifier;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
