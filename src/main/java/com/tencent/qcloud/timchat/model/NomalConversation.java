/*
 * Adapts an SDK TIMConversation to the app's Conversation model. The peer id and type are copied
 * into the inherited identify and type fields. Last message time, summary and unread count are
 * read through TIMConversationExt. Name, avatar URL and the youth flag come from the profile
 * manager, keyed by the peer id.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.R;

/**
 * 普通的IM会话
 */
public class NomalConversation extends Conversation {

    protected TIMConversation conversation;

    public NomalConversation(TIMConversation conversation) {
        setConversation(conversation);
    }

    /**
     * 设置IM会话，同时取其对方id和类型
     */
    public void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
        // With a null conversation, identify and type keep their earlier values, and the guarded
        // getters below return 0.
        if (conversation != null) {
            identify = conversation.getPeer();
            type = conversation.getType();
        }
    }

    private TIMMessage getLastMessage() {
        return conversation == null ? null : new TIMConversationExt(conversation).getLastMsg();
    }

    @Override
    public long getLastMessageTime() {
        TIMMessage last = getLastMessage();
        // 0 both when no conversation is set and when it has no last message.
        return last == null ? 0 : last.timestamp();
    }

    @Override
    public void readAllMessage() {
        if (conversation != null) {
            new TIMConversationExt(conversation).setReadMessage(null, null);
        }
    }

    @Override
    public void navToDetail(Context context) {
        ChatActivity.navToChat(context, identify, type);
    }

    @Override
    public String getName() {
        String name = UserProfileMgr.getInstance().getIMUserProfile(identify).getNickName();
        // Falls back to the peer id when the nickname is empty or null.
        return TextUtils.isEmpty(name) ? identify : name;
    }

    @Override
    public int getAvatar() {
        return R.drawable.user_icon;
    }

    @Override
    public String getAvatarUrl() {
        return UserProfileMgr.getInstance().getIMUserProfile(identify).getFaceUrl();
    }

    @Override
    public String getLastMessageSummary() {
        TIMMessage last = getLastMessage();
        // Goes through MessageFactory, so a missing or unsupported last message gives an empty
        // summary.
        Message message = MessageFactory.getMessage(last);
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getUnreadNum() {
        return conversation == null ? 0 : new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public boolean isUpYouthUser() {
        return UserProfileMgr.getInstance().getIMUserProfile(identify).isUpYouthUser();
    }
}
