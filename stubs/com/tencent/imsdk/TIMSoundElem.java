// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMSoundElem: a voice part of a message. The sender
// sets the recording's local path and its length; sending stores the file, which getSoundToFile copies out.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    String path;
    String uuid;
    long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getUuid() {
        return uuid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void getSoundToFile(String path, TIMCallBack callBack) {
        LocalStore.copyOut(this.path, path, null, callBack);
    }
}
