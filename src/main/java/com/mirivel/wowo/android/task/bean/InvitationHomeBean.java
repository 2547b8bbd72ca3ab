/*
 * Holds the invitation home summary: a friend count plus reward, income and description text, each
 * with a plain getter and setter and no checks or defaults beyond Java's own 0 and null.
 */
package com.mirivel.wowo.android.task.bean;

public class InvitationHomeBean {

    private int friendCount;
    /**
     * Amounts are kept as strings, so no parsing or rounding happens here.
     */
    private String totalReward;
    private String totalIncome;
    private String desc;

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public String getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(String totalReward) {
        this.totalReward = totalReward;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
