/*
 * Holds one knowledge-daily entry: its source's name and avatar, title, digest, hit count, content
 * URL and push time. Only plain getters and setters are present, and IUnique identity comes from
 * id alone.
 */
package com.mirivel.wowo.android.know.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * 知识日报的一条：来源、标题、摘要、阅读数与推送时间。
 */
public class KnowDailyBean implements IUnique {
    private String id;
    /**
     * The source's id, kept apart from id, which identifies the entry itself.
     */
    private String sourceId;
    private String name;
    private String avatarUrl;
    private String title;
    private String digest;
    /**
     * Hit count as given by the data source; nothing here updates it.
     */
    private int hits;
    private String contentUrl;
    /**
     * Push time kept as a raw long; its unit is not fixed by this class, so formatting is left to
     * the caller.
     */
    private long pushTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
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

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
