// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a web link to share.
package com.umeng.socialize.media;

public class UMWeb extends UMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
