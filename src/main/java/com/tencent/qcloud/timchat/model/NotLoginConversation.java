/*
 * Stands in for a chat conversation while no user is logged in, returning fixed values for its
 * list entry and sending any tap to a login prompt instead of opening a chat.
 */
package com.tencent.qcloud.timchat.model;

import android.app.Activity;
import android.content.Context;

import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;

public class NotLoginConversation extends Conversation {

    @Override
    public long getLastMessageTime() {
        // Current time in seconds, recomputed on each call.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void readAllMessage() {

    }

    @Override
    public void navToDetail(Context context) {
        // The context must be an Activity; any other Context fails the cast.
        Utils.needLoginAlter((Activity) context);
    }

    @Override
    public String getName() {
        return AppConfigUtils.get().getAdmin00001Name();
    }

    @Override
    public int getAvatar() {
        return 0;
    }

    @Override
    public String getAvatarUrl() {
        return "https://photo.app.example/adminNotify/offical_notify.png";
    }

    @Override
    public String getLastMessageSummary() {
        return "欢迎您回到卧卧!";
    }

    @Override
    public long getUnreadNum() {
        // Shows one unread item that never clears, since readAllMessage does nothing.
        return 1L;
    }

    @Override
    public boolean isUpYouthUser() {
        return false;
    }
}
