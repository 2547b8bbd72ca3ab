// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMSoundElem: a voice part of a message, kept as a
// stored file that getSoundToFile copies out.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    String path;
    String uuid;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String path, TIMCallBack callBack) {
        LocalStore.copyOut(this.path, path, null, callBack);
    }
}
