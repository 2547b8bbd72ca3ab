// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a video link to share.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
