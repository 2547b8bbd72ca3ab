/*
 * Holds one entry of the commission payout list: a description, the source amount, the reward and
 * the time received. All of them are kept as strings.
 */
package com.mirivel.wowo.bean;

/**
 * 好友提成到账明细的一条记录。
 */
public class DrawDetaBean implements IUnique {
    private String desc;
    /**
     * Kept as a String rather than a number, so decimals and formatting stay exactly as received;
     * parse it before doing any arithmetic.
     */
    private String originAmount;
    private String reward;
    private String receiveTime;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public String getUniqueId() {
        return null;
    }
}
