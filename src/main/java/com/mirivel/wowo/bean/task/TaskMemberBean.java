/*
 * Plain data for one member of a task group: identity, avatar, sex, age and school name as
 * strings, plus a VIP level and flags for admin and muted. The class is Serializable, so one
 * member can be passed between components as a whole object.
 */
package com.mirivel.wowo.bean.task;

import java.io.Serializable;

/**
 * 任务群的成员
 */
public class TaskMemberBean implements Serializable {
    private String uid;
    private String uname;
    private String avatar;
    private String sex;
    /**
     * sex and age are strings, so any comparison or sorting on them is textual, not numeric.
     */
    private String age;
    private String schoolName;
    /** 会员等级 */
    private int vip;
    /** 是否是管理员 */
    private boolean admin;
    /** 是否被禁言 */
    private boolean noSpeaking;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isNoSpeaking() {
        return noSpeaking;
    }

    public void setNoSpeaking(boolean noSpeaking) {
        this.noSpeaking = noSpeaking;
    }

}
