// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMVideo: the stored file of a video part, copied
// out by getVideo.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMVideo {
    String path;
    String uuid;

    public void getVideo(String path, TIMValueCallBack<ProgressInfo> progressCallBack, TIMCallBack callBack) {
        LocalStore.copyOut(this.path, path, progressCallBack, callBack);
    }
}
