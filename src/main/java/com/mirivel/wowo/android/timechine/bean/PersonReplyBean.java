/*
 * Reply entry holding its own id, the replier's uid, the article it belongs to with that article's
 * title, the reply text and a hot flag. The entry is identified by the reply id.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * A reply written by a person, with the title of the article it belongs to; filled by fastjson.
 */
public class PersonReplyBean implements IUnique {
    /**
     * Used as the unique id rather than articleId, so several replies on one article stay distinct
     * items.
     */
    private String id;
    private String uid;//回复人
    private String articleId;
    private String articleTitle;
    private String commentContent;
    private boolean hot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public boolean ishot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Keyed by the reply id, so a null id gives a null unique id.
     */
    @Override
    public String getUniqueId() {
        return id;
    }
}
