// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMMessage: a message made of elements. Messages
// read from a conversation carry the sender, time, status and read state kept by LocalStore.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;

public class TIMMessage {
    final ArrayList<TIMElem> elems = new ArrayList<>();
    String msgId = LocalStore.newId();
    long seq;
    String sender;
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean self = true;
    boolean read = true;
    /** the user whose copy of the conversation this message was read from */
    String owner;
    TIMConversation conversation;

    public TIMMessage() {
        sender = TIMManager.getInstance().getLoginUser();
    }

    /** Returns 0, or 1 when elem is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        if (status == TIMMessageStatus.SendSucc && LocalStore.isRevoked(msgId)) {
            status = TIMMessageStatus.HasRevoked;
        }
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Deletes this message from the local copy of its conversation. */
    public boolean remove() {
        String me = owner != null ? owner : TIMManager.getInstance().storageUser();
        return me != null && LocalStore.remove(me, this);
    }

    /** Copies the elements of another message into this one (for forwarding). */
    public boolean copyFrom(TIMMessage other) {
        if (other == null) {
            return false;
        }
        elems.clear();
        for (TIMElem e : other.elems) {
            TIMElem copy = LocalStore.decode(LocalStore.encode(e));
            if (copy instanceof TIMImageElem && ((TIMImageElem) copy).images.isEmpty()
                    && ((TIMImageElem) copy).path == null) {
                continue;
            }
            elems.add(copy);
        }
        return true;
    }

    public TIMMessageLocator getMessageLocator() {
        TIMConversationType type = conversation != null ? conversation.getType() : TIMConversationType.Invalid;
        String peer = conversation != null ? conversation.getPeer() : null;
        return new TIMMessageLocator(type, peer, msgId);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && msgId.equals(locator.getMsgID())
                && conversation != null && conversation.getType() == locator.getConversationType()
                && conversation.getPeer().equals(locator.getConversationId());
    }
}
