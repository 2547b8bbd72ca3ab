/*
 * Single process-wide holder for the logged-in IM user's id and signature. It is created eagerly,
 * and both fields stay null until callers set them.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 当前登录IM的用户：用户id和登录签名
 */
public class UserInfo {

    private String id;

    private String userSig;

    private static UserInfo ourInstance = new UserInfo();

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
