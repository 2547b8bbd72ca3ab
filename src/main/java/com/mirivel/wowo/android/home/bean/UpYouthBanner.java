package com.mirivel.wowo.android.home.bean;

/**
 * A banner of the up-youth tab, filled by fastjson. With a content id it opens that content (of
 * the given type), otherwise its url.
 */
public class UpYouthBanner {
    private String coverUrl;
    private String contentId;
    private String type;
    private String url;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Equal by content, so a reloaded banner list equal to the shown one leaves the carousel as is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpYouthBanner)) return false;
        UpYouthBanner that = (UpYouthBanner) o;
        return eq(coverUrl, that.coverUrl) && eq(contentId, that.contentId)
                && eq(type, that.type) && eq(url, that.url);
    }

    @Override
    public int hashCode() {
        int result = coverUrl != null ? coverUrl.hashCode() : 0;
        result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
