// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMCustomElem: an app-defined payload part of a message.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    byte[] ext;

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}
