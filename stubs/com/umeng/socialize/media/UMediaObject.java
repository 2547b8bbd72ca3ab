// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): base of the shareable media.
// Each media object keeps what the app gives it, so a share's content stays visible.
package com.umeng.socialize.media;

public abstract class UMediaObject {

    protected String mUrl;
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    protected UMediaObject(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
