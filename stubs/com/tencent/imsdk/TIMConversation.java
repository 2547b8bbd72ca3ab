// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMConversation: a one-to-one conversation (type
// and peer) of the logged-in user, read and written through LocalStore. Callbacks run on the main thread.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private String peer;
    private TIMConversationType type;

    private TIMConversation() {
    }

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me == null || me.length() == 0) {
            msg.status = TIMMessageStatus.SendFail;
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        int code;
        String desc;
        try {
            // The message is written straight into LocalStore on the calling thread, where the SDK
            // sends it over the network to its server.
            code = LocalStore.send(me, this, msg);
            desc = code == LocalStore.ERR_IN_PEER_BLACKLIST ? "in peer's black list" : "";
        } catch (IllegalStateException e) {
            msg.status = TIMMessageStatus.SendFail;
            code = LocalStore.ERR_IO;
            desc = String.valueOf(e.getMessage());
        }
        final int c = code;
        final String d = desc;
        LocalStore.post(() -> {
            if (c == 0) {
                callBack.onSuccess(msg);
            } else {
                callBack.onError(c, d);
            }
        });
    }

    /** Delivers the message only if the peer is logged in now; it is not stored. */
    public void sendOnlineMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me == null || me.length() == 0) {
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        LocalStore.sendOnline(me, this, msg);
        LocalStore.post(() -> callBack.onSuccess(msg));
    }

    /** Newest first: up to count messages older than lastMsg (from the newest when null). */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        // Only the local store is read here, so this returns the same as getLocalMessage, unlike
        // the SDK's getMessage, which also fetches roaming history from the server.
        getLocalMessage(count, lastMsg, callBack);
    }

    public void getLocalMessage(final int count, final TIMMessage lastMsg,
                                final TIMValueCallBack<List<TIMMessage>> callBack) {
        final String me = TIMManager.getInstance().storageUser();
        if (me == null) {
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        final List<TIMMessage> list = new ArrayList<>(LocalStore.history(me, this, count, lastMsg));
        LocalStore.post(() -> callBack.onSuccess(list));
    }

    public TIMMessage getLastMsg() {
        String me = TIMManager.getInstance().storageUser();
        return me == null ? null : LocalStore.lastMessage(me, this);
    }

    /** Marks received messages read up to lastMsg (all when null). */
    public void setReadMessage(TIMMessage lastMsg, final TIMCallBack callBack) {
        String me = TIMManager.getInstance().storageUser();
        if (me == null) {
            if (callBack != null) {
                LocalStore.post(() -> callBack.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            }
            return;
        }
        LocalStore.markRead(me, this, lastMsg);
        if (callBack != null) {
            LocalStore.post(callBack::onSuccess);
        }
    }

    public long getUnreadMessageNum() {
        String me = TIMManager.getInstance().storageUser();
        return me == null ? 0 : LocalStore.unread(me, this);
    }

    public void revokeMessage(final TIMMessage msg, final TIMCallBack callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        final int code = me == null || me.length() == 0 ? LocalStore.ERR_NOT_LOGGED_IN : LocalStore.revoke(me, msg);
        LocalStore.post(() -> {
            if (code == 0) {
                callBack.onSuccess();
            } else {
                callBack.onError(code, "revoke failed");
            }
        });
    }

    public TIMMessageDraft getDraft() {
        String me = TIMManager.getInstance().storageUser();
        return me == null ? null : LocalStore.getDraft(me, this);
    }

    public void setDraft(TIMMessageDraft draft) {
        String me = TIMManager.getInstance().storageUser();
        if (me != null) {
            LocalStore.setDraft(me, this, draft);
        }
    }
}
