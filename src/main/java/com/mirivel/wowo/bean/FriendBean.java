/*
 * Contact list entry that stores id, name, avatar and info, plus a two-character firstLets key
 * derived from the name when the entry is built. The boolean/type constructor instead sets
 * firstLets directly and sets flag.
 */
package com.mirivel.wowo.bean;

import android.text.TextUtils;

import com.mirivel.wowo.imlea.CharacterParser;

import java.io.Serializable;

/**
 * desc:通讯录
 */
public class FriendBean implements Serializable {
    private String uid = "";
    private String uname = "";

    public String firstLets = "";

    public String getFirstLets() {
        return firstLets;
    }

    public void setFirstLets(String firstLets) {
        this.firstLets = firstLets;
    }

    public FriendBean() {
    }

    /**
     * Example: a name whose getSelling result is "zhangsan" gets firstLets "ZH". An empty name
     * first becomes "无名". A result that is empty, starts with "unknown", is shorter than two
     * characters or does not begin with two letters gets "]a".
     */
    public FriendBean(String id, String name, String avatar, String mark) {
        uid = id;
        uname = TextUtils.isEmpty(name) ? "无名" : name;
        info = mark;
        this.avatar = avatar;
        String firstName = CharacterParser.getInstance().getSelling(uname);
        if (!TextUtils.isEmpty(firstName) && !firstName.startsWith("unknown")) {
            // The length check must come first, because isABC reads characters 0 and 1 and would
            // throw on a one-character string.
            if (firstName.length() >= 2 && isABC(firstName)) {
                firstName = firstName.substring(0, 2).toUpperCase();
                firstLets = firstName;
            } else {
                // ']' has a higher code point than 'Z', so in plain string order these keys follow
                // every two-letter uppercase key.
                firstLets = "]a";
            }
        } else {
            firstLets = "]a";
        }
    }


    private String info = "";

    boolean isABC(String one) {
        String str = one.substring(0, 1).toUpperCase();
        String str1 = one.substring(1, 2).toUpperCase();
        return str.matches("[A-Z]") && str1.matches("[A-Z]");
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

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

    private String avatar = "";

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck = false;

    public boolean flag = false;

    public FriendBean(boolean boo, String type) {
        this.firstLets = type;
        this.flag = boo;
    }


    @Override
    public String toString() {
        return "FriendBean{" +
                "firstLets='" + firstLets + '\'' +
                ", flag=" + flag +
                '}';
    }
}
