// Stand-in for the Tencent IM SDK class com.tencent.imsdk.ext.message.TIMMessageLocator: identifies one
// message (conversation and message id), e.g. in revoke notices.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final String msgId;

    public TIMMessageLocator(TIMConversationType conversationType, String conversationId, String msgId) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.msgId = msgId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMsgID() {
        return msgId;
    }
}
