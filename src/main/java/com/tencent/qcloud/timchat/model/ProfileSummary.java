package com.tencent.qcloud.timchat.model;

import android.content.Context;

/**
 * 资料摘要：列表里显示一个用户所需的信息
 */
public interface ProfileSummary {

    /**
     * 获取头像资源
     */
    int getAvatarRes();

    /**
     * 获取头像地址
     */
    String getAvatarUrl();

    /**
     * 获取名称
     */
    String getName();

    /**
     * 获取描述信息
     */
    String getDescription();

    /**
     * 获取id
     */
    String getIdentify();

    /**
     * 点击处理
     */
    void onClick(Context context);
}
