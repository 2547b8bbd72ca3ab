// Stand-in for the Tencent IM SDK class com.tencent.imsdk.ext.message.TIMMessageExt: store operations on
// one message, over TIMMessage.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Deletes the message from the local copy of its conversation. */
    public boolean remove() {
        return message.remove();
    }
}
