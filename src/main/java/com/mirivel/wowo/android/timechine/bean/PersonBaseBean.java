package com.mirivel.wowo.android.timechine.bean;

import android.text.TextUtils;

import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.IUnique;

/**
 * One entry of a person's following or fans list, filled by fastjson. The entry is a user, a
 * professor, a space station or a public number, told apart by type.
 */
public class PersonBaseBean implements IUnique, IFocus, IUpMarkUser {

    public String from;

    private String id;//空间站、公众号的id
    private String uid;//用户id
    private String type;//1 - 普通用户  3 - 大V、名博  10 - 空间站  其他 - 公众号
    private String userType;
    private String name;
    private String avatar;
    private String desc;//学校或简介
    private boolean isSub;//是否已关注
    private AvatarCapBean avatarCap;
    private boolean isUpYouthUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getIsSub() {
        return isSub;
    }

    public void setIsSub(boolean isSub) {
        this.isSub = isSub;
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    public void setUpYouthUser(boolean upYouthUser) {
        isUpYouthUser = upYouthUser;
    }

    public boolean isUser() {
        return "1".equals(type);
    }

    public boolean isProfessor() {
        return "3".equals(type) || "3".equals(userType);
    }

    public boolean isSpaceStation() {
        return "10".equals(type);
    }

    /**
     * Anything typed that is neither a user, a professor nor a space station is a public number.
     */
    public boolean isPubNo() {
        return !TextUtils.isEmpty(type) && !isUser() && !isProfessor() && !isSpaceStation();
    }

    @Override
    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }

    @Override
    public boolean isFocus() {
        return isSub;
    }

    @Override
    public void reverseFocus() {
        isSub = !isSub;
    }

    /**
     * Users and professors are followed by uid, stations and public numbers by id.
     */
    @Override
    public String getTargetId() {
        return isSpaceStation() || isPubNo() ? id : uid;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getUniqueId() {
        return isSpaceStation() || isPubNo() ? id : uid;
    }
}
