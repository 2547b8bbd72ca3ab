// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a WeChat mini program card to share.
// The url is the web page shown by clients that cannot open the mini program.
package com.umeng.socialize.media;

public class UMMin extends UMediaObject {

    private String mPath;
    private String mUserName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
