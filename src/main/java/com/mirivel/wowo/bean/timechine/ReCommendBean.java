package com.mirivel.wowo.bean.timechine;

import java.io.Serializable;

/**
 * An account recommended on the schoolyard wall ("maybe interested"), filled by fastjson.
 * wxPublicNoType: 12 - professor, 14 - ordinary user, anything else - public number.
 */
public class ReCommendBean implements Serializable {

    /**
     * Local follow state, flipped by the adapters before the request is sent.
     */
    public boolean isFocus;
    /**
     * Set once the first follow of this entry has been reported to the list.
     */
    public boolean isAddEd;

    private String sourceId;
    private String name;
    private String avatarUrl;
    private String wxPublicNoType;
    private String funcDesc;
    private int subscriberCount;
    private int articleCount;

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

    public String getWxPublicNoType() {
        return wxPublicNoType;
    }

    public void setWxPublicNoType(String wxPublicNoType) {
        this.wxPublicNoType = wxPublicNoType;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public boolean isProfessor() {
        return "12".equals(wxPublicNoType);
    }

    public boolean isPublicNo() {
        return !isProfessor() && !"14".equals(wxPublicNoType);
    }
}
