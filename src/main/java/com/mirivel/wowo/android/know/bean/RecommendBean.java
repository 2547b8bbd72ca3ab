/*
 * Holds one recommended answerer: profile fields, answer and follower counts, a follow flag and an
 * expert flag. It is Serializable so it can be passed around as a whole, but it does not implement
 * IUnique and has no identity method of its own.
 */
package com.mirivel.wowo.android.know.bean;

import java.io.Serializable;

/**
 * 为你推荐的答主：资料、回答数、关注数与是否已关注。
 */
public class RecommendBean implements Serializable {
    private String uid;
    private String name;
    private String avatarUrl;
    private String position;
    /**
     * Whether the current user follows this answerer; only setFocus changes it, with no local
     * toggle.
     */
    private boolean focus;
    private boolean professor;
    /**
     * Counts are plain ints with no checks, so negative or stale values are passed on unchanged.
     */
    private int answerCount;
    private int subscriberCount;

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

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isProfessor() {
        return professor;
    }

    public void setProfessor(boolean professor) {
        this.professor = professor;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }
}
