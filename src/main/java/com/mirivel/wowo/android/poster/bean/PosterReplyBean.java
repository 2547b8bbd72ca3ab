package com.mirivel.wowo.android.poster.bean;

import android.content.Context;

import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.util.sharepreference.UserUtils;

/**
 * 活动的一条评论
 */
public class PosterReplyBean implements IUnique {
    /** 评论id（刚发出、服务端尚未返回的评论没有） */
    private String id;
    private String uid;
    private String uname;
    private String avatar;
    private String commentContent;
    /** 显示的评论时间 */
    private String commentTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    /** 当前用户刚发出的评论，用于在服务端返回前先显示 */
    public static PosterReplyBean genSelfReply(Context context, String content) {
        PosterReplyBean bean = new PosterReplyBean();
        bean.setUid(UserUtils.getUserId(context));
        bean.setUname(UserUtils.getUserName(context));
        bean.setAvatar(UserUtils.getUserAvatar(context));
        bean.setCommentContent(content);
        bean.setCommentTime("刚刚");
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
