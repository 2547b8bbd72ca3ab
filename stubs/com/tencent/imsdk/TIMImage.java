// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMImage: one stored size of a sent picture.
package com.tencent.imsdk;

public class TIMImage {
    TIMImageType type;
    String uuid;
    String url;
    long width;
    long height;

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}
