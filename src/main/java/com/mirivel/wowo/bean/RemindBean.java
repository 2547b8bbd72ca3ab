/*
 * Holds the content of the daily reminder dialog. vipLevel chooses which kind of reminder it is,
 * and the text fields hold the title, description, button label and reward that the dialog shows.
 * Serializable, so the object can be handed on in one piece.
 */
package com.mirivel.wowo.bean;

import java.io.Serializable;

/**
 * 每日提醒弹窗的内容（CheckRemindService）：会员等级提醒或邀请奖励提醒。
 */
public class RemindBean implements Serializable {
    /** true 为会员等级提醒，false 为邀请奖励提醒 */
    private boolean vipLevel;
    /** 会员等级 */
    private int level;
    /** 标题 */
    private String message;
    /** 说明 */
    private String desc;
    /** 按钮文字 */
    private String btnText;
    /** 奖励金额 */
    private String reward;

    public boolean isVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(boolean vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * A primitive int, so it reads 0 when the payload leaves it out, never null.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    /**
     * Kept as text, so the amount keeps the formatting it was received with.
     */
    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

}
