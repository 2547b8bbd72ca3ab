package com.mirivel.wowo.android.spacestation.bean;

/**
 * The address of the up-youth authentication page, filled by fastjson.
 */
public class UpAuthUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
