// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMVideoElem: a video part of a message.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    String videoPath;
    TIMVideo video;

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
