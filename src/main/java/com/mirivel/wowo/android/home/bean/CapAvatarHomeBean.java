/*
 * Plain data holder for the home screen's avatar-cap section: a background photo URL, tip text, a
 * uid, whether a cap is present and the cap details as an AvatarCapBean. It has no logic; each
 * field is read and written through its own getter and setter.
 */
package com.mirivel.wowo.android.home.bean;

import com.mirivel.wowo.bean.AvatarCapBean;

public class CapAvatarHomeBean {

    private String bgPhotoUrl, tip, uid;
    private boolean isHaveCap;
    private AvatarCapBean avatarCap;

    public String getBgPhotoUrl() {
        return bgPhotoUrl;
    }

    public void setBgPhotoUrl(String bgPhotoUrl) {
        this.bgPhotoUrl = bgPhotoUrl;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isHaveCap() {
        return isHaveCap;
    }

    /**
     * The JavaBeans property is named haveCap, while the field keeps the is prefix.
     */
    public void setHaveCap(boolean haveCap) {
        isHaveCap = haveCap;
    }

    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
