/*
 * Pairs a content URL with a poster URL. equals and hashCode both use the two fields with
 * null-safe checks, so beans with the same pair of URLs match in lists and hash sets.
 */
package com.mirivel.wowo.android.know.bean;

public class IndicateBean {

    private String contentUrl;
    private String posterUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndicateBean)) return false;

        IndicateBean that = (IndicateBean) o;

        // Two beans with the same poster but different content URLs are unequal, and two nulls
        // count as matching.
        if (contentUrl != null ? !contentUrl.equals(that.contentUrl) : that.contentUrl != null)
            return false;
        return posterUrl != null ? posterUrl.equals(that.posterUrl) : that.posterUrl == null;
    }

    @Override
    public int hashCode() {
        int result = contentUrl != null ? contentUrl.hashCode() : 0;
        result = 31 * result + (posterUrl != null ? posterUrl.hashCode() : 0);
        return result;
    }
}
