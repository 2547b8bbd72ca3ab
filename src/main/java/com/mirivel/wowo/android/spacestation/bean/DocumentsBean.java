package com.mirivel.wowo.android.spacestation.bean;

/**
 * A document linked on the create-station page (e.g. the station rules): its text and the page it
 * opens. Filled by fastjson.
 */
public class DocumentsBean {

    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
