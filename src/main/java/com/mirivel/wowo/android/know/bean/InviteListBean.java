/*
 * Holds one candidate who can be invited to answer: profile fields, whether they are followed and
 * the questions they have answered. It is identified through IUnique by uid, and the follow flag
 * can be flipped in place after a follow request.
 */
package com.mirivel.wowo.android.know.bean;

import com.mirivel.wowo.bean.IUnique;
import java.util.List;

/**
 * 可邀请回答的人：资料、是否已关注与其回答过的问题。
 */
public class InviteListBean implements IUnique {
    private String uid;
    private String name;
    private String avatarUrl;
    private String position;
    /**
     * Whether the current user already follows this person; reverseFocus changes it.
     */
    private boolean isSub;
    private boolean professor;
    private List<KnowBean> questionList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isSub() {
        return isSub;
    }

    /**
     * The setter is named setIsSub, not setSub, to pair with the field name.
     */
    public void setIsSub(boolean isSub) {
        this.isSub = isSub;
    }

    public boolean isProfessor() {
        return professor;
    }

    public void setProfessor(boolean professor) {
        this.professor = professor;
    }

    public List<KnowBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<KnowBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * 关注/取消关注后在本地翻转关注状态。
     */
    public void reverseFocus() {
        // Changes only this object; nothing is sent, so the caller keeps it in step with the
        // server result.
        isSub = !isSub;
    }

    @Override
    public String getUniqueId() {
        return uid;
    }
}
