/*
 * Holds invite-friend figures: the friend count, today's expected and total output as ints, a rank
 * description, a pullNew status code and a message. The int fields stay 0 and the strings stay
 * null until they are set.
 */
package com.mirivel.wowo.bean;

/**
 * 邀请好友信息
 */
public class InviteFriendInfo {
    public void setPullNew(String pullNew) {
        this.pullNew = pullNew;
    }

    public String getPullNew() {
        return pullNew;
    }

    private String pullNew;  //0拉新没有 1等级过低无资格  2拉新有资格

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    private int friendCount;//发展的人数
    private int friendTodayExpect;//今日预计产值
    private int friendTotal;//总产值
    private String rank;//晋升描述

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getFriendTodayExpect() {
        return friendTodayExpect;
    }

    public void setFriendTodayExpect(int friendTodayExpect) {
        this.friendTodayExpect = friendTodayExpect;
    }

    public int getFriendTotal() {
        return friendTotal;
    }

    public void setFriendTotal(int friendTotal) {
        this.friendTotal = friendTotal;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Prints only the four friend fields; pullNew and message are left out, so this output cannot
     * show the invite status.
     */
    @Override
    public String toString() {
        return "InviteFriendInfo{" +
                "friendCount=" + friendCount +
                ", friendTodayExpect=" + friendTodayExpect +
                ", friendTotal=" + friendTotal +
                ", rank='" + rank + '\'' +
                '}';
    }
}
