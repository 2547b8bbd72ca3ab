/*
 * Holds one chat-history search result: the other user's IM uid, nickname and avatar, plus the
 * matched message content, match count and keyword position.
 */
package com.mirivel.wowo.android.search.bean;

import android.content.Context;

import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class EverySearchChatHistoryBean implements IEverySearchBean {

    /*IM uid*/
    public String uid;

    /*姓名*/
    public String uName;

    /*头像*/
    public String avatar;
    /*内容*/
    public String content;
    /*匹配数*/
    public int matchCount;
    /*聊天关键词的位置*/
    public int position;

    public EverySearchChatHistoryBean() {
    }

    /**
     * The uid comes from the message's hisUid, and the name and avatar come from that user's IM
     * profile. content, matchCount and position keep their default values.
     */
    public EverySearchChatHistoryBean(TextMessage textMessage) {
        IMUserProfile imUserProfile = UserProfileMgr.getInstance()
                .getIMUserProfile(textMessage.hisUid);
        avatar = imUserProfile.getFaceUrl();
        this.uid = textMessage.hisUid;
        uName = imUserProfile.getNickName();
    }

    @Override
    public void bindViewHolder(Context context, BaseHolder<IEverySearchBean> holder, String searchKeyword) {

    }
}
