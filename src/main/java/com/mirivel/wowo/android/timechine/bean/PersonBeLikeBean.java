/*
 * Article entry with an id, title, digest and cover, plus the public uid field of its owner. The
 * entry is identified by the article id alone.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * An article of a person that received likes, filled by fastjson.
 */
public class PersonBeLikeBean implements IUnique {
    /**
     * The person whose article it is.
     */
    public String uid;
    /**
     * This is also the unique id, so two entries for the same article count as one even if their
     * uid differs.
     */
    private String articleId;
    private String title;
    private String digest;
    private String cover;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String getUniqueId() {
        return articleId;
    }
}
