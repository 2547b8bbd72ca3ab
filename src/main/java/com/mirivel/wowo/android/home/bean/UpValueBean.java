/*
 * Plain data holder for one ranking row: a user's uid, uname, avatar and point, read and written
 * only through its getters and setters. Nothing is checked, so missing strings stay null and a
 * missing point stays 0.
 */
package com.mirivel.wowo.android.home.bean;

/**
 * One entry of the up-youth value ranking, filled by fastjson.
 */
public class UpValueBean {
    private String uid;
    private String uname;
    private String avatar;
    /**
     * An int that defaults to 0 when absent; no range is enforced.
     */
    private int point;//up值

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

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
