// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.TIMMessageListener (new incoming messages).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
