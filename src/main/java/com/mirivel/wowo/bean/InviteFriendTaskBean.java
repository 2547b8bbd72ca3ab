/*
 * Holds one reward item of the invite campaign: a title, two lines of description, a value and the
 * received flag. id serves as its IUnique key.
 */
package com.mirivel.wowo.bean;

/**
 * 邀请好友活动的一项奖励；received 为 "1" 表示可以领取（已达成、尚未领取）。
 */
public class InviteFriendTaskBean implements IUnique {
    private String id;
    private String title;
    private String desc;
    private String secondDesc;
    /**
     * A String flag rather than a boolean, so test it with "1".equals(received), which also gives
     * false when the field is null.
     */
    private String received;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSecondDesc() {
        return secondDesc;
    }

    public void setSecondDesc(String secondDesc) {
        this.secondDesc = secondDesc;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
