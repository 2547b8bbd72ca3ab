package com.mirivel.wowo.android.poster.bean;

import android.text.TextUtils;

import com.mirivel.wowo.bean.IUnique;

/**
 * 活动的主办方。type 为 "1" 时是关联的公众号（sourceId 为其id），这类主办方不能修改；
 * 用户自己添加的主办方可以编辑和删除。
 */
public class OrganizerBean implements IUnique {
    /** 列表中是否选中 */
    public boolean isSelect;

    private String id;
    private String name;
    private String avatar;
    private String desc;
    private String type;
    private String sourceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /** 用户自己添加的主办方才能编辑、删除 */
    public boolean canModify() {
        return TextUtils.isEmpty(sourceId) && !"1".equals(type);
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
