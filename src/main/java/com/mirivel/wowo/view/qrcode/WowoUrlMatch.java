package com.mirivel.wowo.view.qrcode;

/**
 * What the server makes of an in-app link, filled by fastjson. When supported, urlType names the
 * native page (1 time machine, 2 space content, 3 space station) and id its target.
 */
public class WowoUrlMatch {

    private boolean isSupport;
    private String urlType;
    private String id;

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
