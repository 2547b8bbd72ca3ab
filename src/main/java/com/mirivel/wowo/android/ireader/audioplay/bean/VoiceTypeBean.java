/*
 * Plain data holder for a description string, a value string and a user-set flag, each read and
 * written through its own getter and setter pair.
 */
package com.mirivel.wowo.android.ireader.audioplay.bean;

public class VoiceTypeBean {
    private String des;
    private boolean userSet;
    private String value;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isUserSet() {
        return userSet;
    }

    public void setUserSet(boolean userSet) {
        this.userSet = userSet;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
