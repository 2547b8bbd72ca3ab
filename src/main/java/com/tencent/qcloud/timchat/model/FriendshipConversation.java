/*
 * Conversation wrapper whose isUpYouthUser check always answers false.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMConversation;

public class FriendshipConversation extends NomalConversation {
    public FriendshipConversation(TIMConversation conversation) {
        super(conversation);
    }

    @Override
    public boolean isUpYouthUser() {
        return false;
    }
}
