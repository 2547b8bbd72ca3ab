/*
 * Holds one row of the wealth ranking and is also used for the current user's own entry. uid gives
 * the row its identity through getUniqueId.
 */
package com.mirivel.wowo.bean;

/**
 * 财富榜的一行（也用于“我的”排名）。
 */
public class RichListBean implements IUnique {
    private String uid;
    private String uname;
    private String avatar;
    /**
     * rank, value and friendCount are strings, so parse them before sorting or comparing: as text,
     * "10" sorts before "9" and "100" before "20".
     */
    private String rank;
    private String type;
    private String value;
    private String friendCount;
    /**
     * loveCount and love are primitives, so a missing loveCount reads 0 and a missing love reads
     * false, never null.
     */
    private int loveCount;
    private boolean love;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(String friendCount) {
        this.friendCount = friendCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public boolean isLove() {
        return love;
    }

    public void setLove(boolean love) {
        this.love = love;
    }

    @Override
    public String getUniqueId() {
        // Null when uid is absent, so such a row has no key.
        return uid;
    }
}
