/*
 * Holds one recommended user's uid, name, avatar and school as plain get/set properties, and hands
 * the uid out again as its IUnique id.
 */
package com.mirivel.wowo.android.contact.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * A user recommended as a friend (found through the phone's address book), filled by fastjson.
 */
public class RecommendBean implements IUnique {

    /**
     * Server-side user id; getUniqueId returns this same value.
     */
    private String uid;
    private String uname;
    private String avatar;
    private String schoolName;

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public String getUniqueId() {
        // The uid doubles as the IUnique id, so a bean with a null uid also has a null unique id.
        return uid;
    }
}
