/*
 * Serializable data for one home carousel item, with a station test and a hit counter. Equality
 * compares every field except hits, while the hash uses only id.
 */
package com.mirivel.wowo.android.home.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 首页轮播的一项：喵站（type 为 "1"）或活动网页。
 */
public class KnowledgeRaysBanner implements Serializable {
    private String id;
    /** "1" 为喵站，其他为活动 */
    private String type;
    private String name;
    private String coverUrl;
    /** 活动网页地址 */
    private String url;
    /** 喵主头像 */
    private String userAvatarUrl;
    /** 人气 */
    private int hits;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public boolean isSpaceStation() {
        // A null type is not a station, since the comparison starts from the literal.
        return "1".equals(type);
    }

    /** 打开一次，人气加一 */
    public void addHit() {
        // Changes only this object's count; because equals ignores hits, the item stays equal to
        // its other copies.
        hits++;
    }

    /** 内容相同（人气除外）即视为同一项，列表数据没有变化时轮播不必重建 */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KnowledgeRaysBanner)) return false;
        KnowledgeRaysBanner that = (KnowledgeRaysBanner) o;
        // TextUtils.equals treats two nulls as equal, so items missing the same fields still
        // match.
        return TextUtils.equals(id, that.id) && TextUtils.equals(type, that.type)
                && TextUtils.equals(name, that.name) && TextUtils.equals(coverUrl, that.coverUrl)
                && TextUtils.equals(url, that.url) && TextUtils.equals(userAvatarUrl, that.userAvatarUrl);
    }

    @Override
    public int hashCode() {
        // Built from id alone. Equal items always have equal ids (two nulls both give 0), so the
        // hash agrees with equals, and a change in hits never changes the hash.
        return id != null ? id.hashCode() : 0;
    }
}
