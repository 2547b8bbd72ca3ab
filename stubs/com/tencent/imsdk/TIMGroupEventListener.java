// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.TIMGroupEventListener (group tips).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
