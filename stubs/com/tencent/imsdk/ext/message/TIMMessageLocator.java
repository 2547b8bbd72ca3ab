// Stand-in for the Tencent IM SDK class com.tencent.imsdk.ext.message.TIMMessageLocator: identifies one
// message (conversation and message id), e.g. in revoke notices.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final String msgId;
    private final long timestamp;
    private final boolean self;

    public TIMMessageLocator(TIMConversationType conversationType, String conversationId, String msgId,
                             long timestamp, boolean self) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.msgId = msgId;
        this.timestamp = timestamp;
        this.self = self;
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

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }
}
