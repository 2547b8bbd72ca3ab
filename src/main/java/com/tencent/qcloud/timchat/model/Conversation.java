/*
 * Base type for an entry in the conversation list. Subclasses supply the display data (name, local
 * or remote avatar, last message summary and time, unread count) and the behaviour (mark as read,
 * open the detail page). The base class keeps only the IM identity, type plus id, which is needed
 * to delete the conversation through the SDK.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * 会话列表中的一项
 */
public abstract class Conversation {

    /**
     * 会话对象id
     */
    protected String identify;

    /**
     * 会话类型
     */
    protected TIMConversationType type;

    /**
     * Returns the conversation's peer id, which may be null for entries without an IM
     * conversation.
     */
    public String getIdentify() {
        return identify;
    }

    /**
     * 删除会话及本地的全部聊天记录；没有对应IM会话的项不做处理
     */
    public void deleteConversationAndLocalMsg() {
        // Both values are passed straight to the SDK call, so an entry missing either one returns
        // quietly instead of reaching it.
        if (type == null || identify == null) {
            return;
        }
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identify);
    }

    /**
     * 获取最后一条消息的时间，单位秒
     */
    public abstract long getLastMessageTime();

    /**
     * 将所有消息标记为已读
     */
    public abstract void readAllMessage();

    /**
     * 跳转到会话详情
     */
    public abstract void navToDetail(Context context);

    public abstract String getName();

    /**
     * 本地头像资源，-1 表示没有
     */
    public abstract int getAvatar();

    public abstract String getAvatarUrl();

    /**
     * 获取最后一条消息摘要
     */
    public abstract String getLastMessageSummary();

    /**
     * 获取未读消息数量
     */
    public abstract long getUnreadNum();

    /**
     * 会话对方是否是少年用户
     */
    public abstract boolean isUpYouthUser();
}
