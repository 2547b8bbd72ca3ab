/*
 * Holds one message in a question-and-answer conversation: the author, text content and/or
 * attached media, save time, send status, and a string id. That id alone decides equals, hashCode
 * and getUniqueId. The addMessage factories build a message for the current user from the stored
 * profile, with status 0 (sending) and a random UUID. setShowTime compares the message with the
 * one before it to decide whether a time header is shown. A null name marks the author as hidden,
 * and getName and getUserAvatarUrl then return an anonymous label and a fixed avatar.
 */
package com.mirivel.wowo.android.know.bean;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.List;
import java.util.UUID;

public class AnswerConversationBean implements IUnique {

    private String uid;
    private String name;
    private String type;

    private String content;

    private long saveTime;
    private String userAvatarUrl;
    public int sendStatus = 1;// 0=发送中，1=发送完成

    public String id;
    private List<ExtMedia> mediasList;

    public boolean isShowTime;

    /**
     * The threshold is 1000*60*5 = 300000 ms. If the previous message was saved at 0, a message at
     * 300000 shows no time, while one at 300001 does. With no previous message the time always
     * shows, and a negative gap never shows it.
     */
    public void setShowTime(AnswerConversationBean prevConversationBean) {
        if (prevConversationBean == null) {
            this.isShowTime = true;
        } else {
            this.isShowTime = (this.saveTime - prevConversationBean.saveTime) > 1000 * 60 * 5; // 大于5分钟显示
        }
    }

    /**
     * Returns true for media only, text only, or neither. It returns false only when both a
     * non-empty media list and non-empty text are present.
     */
    public boolean isSingleContent() {
        return Utils.isEmpty(mediasList) || TextUtil.isEmpty(content);
    }

    /**
     * The type is decided by the first media element only: 0 for no media or a null first element,
     * 1 for audio, 2 for video, and 3 for any other type.
     */
    public int getMessageType() {
        if (Utils.isEmpty(mediasList)) return 0;

        ExtMedia media = mediasList.get(0);

        if (media != null) {
            return media.isVideo() ? 2 : media.isAudio() ? 1 : 3;
        }

        return 0;
    }

    /**
     * Compares the author uid with the logged-in user, using the application-wide context.
     */
    public boolean isSelf() {
        return UserUtils.isSelf(MeiApplication.getContext(), uid);
    }

    public ExtMedia getMedia() {
        return !Utils.isEmpty(mediasList) ? mediasList.get(0) : null;
    }

    public List<ExtMedia> getMediasList() {
        return mediasList;
    }

    public AnswerConversationBean setMediasList(List<ExtMedia> list) {
        this.mediasList = list;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return isHideQuestion() ? "匿名" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Hiding depends only on name being null, not on type.
     */
    public boolean isHideQuestion() {
        return name == null;
    }

    public String getUserAvatarUrl() {
        return isHideQuestion() ? "http://avatar.example/hide_identity_avatar.png" : userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getContent() {
        return content;
    }

    public AnswerConversationBean setContent(String content) {
        this.content = content;
        return this;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Creates a text-only message. mediasList stays null, so getMessageType returns 0.
     */
    public static AnswerConversationBean addMessage(Context context, String content) {
        return newSelf(context)
                .setContent(content);
    }

    public static AnswerConversationBean addMessage(Context context, List<ExtMedia> mediasList) {
        return newSelf(context)
                .setMediasList(mediasList);
    }

    private static AnswerConversationBean newSelf(Context context) {
        AnswerConversationBean conversationBean = new AnswerConversationBean();
        conversationBean.setUid(UserUtils.getUserId(context));
        conversationBean.setName(UserUtils.getUserName(context));
        conversationBean.setUserAvatarUrl(UserUtils.getUserAvatar(context));
        conversationBean.setSaveTime(System.currentTimeMillis());
        // Status 0 marks a locally created message as still sending. Beans created any other way
        // start at the field default of 1.
        conversationBean.setSendStatus(0);
        // A fresh random id keeps each locally created message distinct under equals and
        // getUniqueId.
        conversationBean.id = UUID.randomUUID().toString();
        return conversationBean;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans whose ids are both null count as equal.
        if (this == o) return true;
        if (!(o instanceof AnswerConversationBean)) return false;

        AnswerConversationBean that = (AnswerConversationBean) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
