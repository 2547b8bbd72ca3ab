// Stand-in for the Tencent IM SDK class com.tencent.imsdk.friendship.TIMFriend: one entry of a friend list
// or black list, as built by TIMFriendshipManager from LocalStore.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {
    private final String identifier;
    private final String remark;
    private final long addTime;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, String remark, long addTime, TIMUserProfile profile) {
        this.identifier = identifier;
        this.remark = remark;
        this.addTime = addTime;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
