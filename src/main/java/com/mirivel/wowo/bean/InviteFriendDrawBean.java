/*
 * Holds one invited friend and the income that friend brought in. Every value is kept as the
 * string the server sent, and getUniqueId keys the row by uid.
 */
package com.mirivel.wowo.bean;

/**
 * 邀请的好友及其为我带来的收益；showRemind 为 "1" 时可提醒好友。
 */
public class InviteFriendDrawBean implements IUnique {
    private String uid;
    private String uname;
    private String phone;
    /**
     * Text as received; parse it to a number before summing or comparing, because as strings "10"
     * sorts before "9".
     */
    private String totalIncome;
    private String remark;
    /**
     * status and showRemind are String flags, so compare them with equals rather than ==;
     * "1".equals(showRemind) also stays false when the value is null.
     */
    private String status;
    private String showRemind;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowRemind() {
        return showRemind;
    }

    public void setShowRemind(String showRemind) {
        this.showRemind = showRemind;
    }

    @Override
    public String getUniqueId() {
        return uid;
    }
}
