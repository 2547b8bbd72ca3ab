/*
 * Plain data holder for a person entry: name, avatar, description, position, uid, weekly hit
 * count, and a subscription flag. That flag is read by both isFocus and isIsSub and written only
 * by setIsSub. getUniqueId returns null for every instance, so IUnique gives this type no
 * identity. newInstance builds an entry filled with fixed sample values.
 */
package com.mirivel.wowo.android.know.bean;

import com.mirivel.wowo.bean.IUnique;

public class ContributionPerson implements IUnique {
    private String name;

    private String avatarUrl;
    private String funcDesc;
    private boolean isSub; // 是否已订阅
    private String position;
    private String uid;
    private int weekHitCount;


    /**
     * Returns the same flag as isIsSub, so setIsSub controls both getters.
     */
    public boolean isFocus() {
        return isSub;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String imgUrl) {
        this.avatarUrl = imgUrl;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public boolean isIsSub() {
        return isSub;
    }

    public void setIsSub(boolean sub) {
        isSub = sub;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getWeekHitCount() {
        return weekHitCount;
    }

    public void setWeekHitCount(int weekHitCount) {
        this.weekHitCount = weekHitCount;
    }

    @Override
    public String getUniqueId() {
        return null;
    }


    /**
     * Builds a sample entry with literal values; isSub stays false and weekHitCount stays 0.
     */
    public static ContributionPerson newInstance(){
        ContributionPerson instance = new ContributionPerson();
        instance.setAvatarUrl("https://ww1.sinaimg.cn/large/0065oQSqly1ftzsj15hgvj30sg15hkbw.jpg");
        instance.setFuncDesc("他是大学教授");
        instance.setName("示例用户");
        instance.setPosition("大学教授");
        instance.setUid("12200039239");
        return instance;
    }
}
