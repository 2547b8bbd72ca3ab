/*
 * Holds one device that has logged in to the account: its token, display name and description
 * text. The class is Serializable, so the whole object can be passed wherever a Serializable value
 * is accepted.
 */
package com.mirivel.wowo.bean;

import java.io.Serializable;

/**
 * 登录过账号的设备（账号保护中的登录历史）
 */
public class HistoryLoginBean implements Serializable {
    /** 设备标识 */
    private String deviceToken;
    /** 设备名称 */
    private String title;
    /** 登录时间、地点等说明 */
    private String desc;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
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

}
