// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMElem: base of the parts a message is made of.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
