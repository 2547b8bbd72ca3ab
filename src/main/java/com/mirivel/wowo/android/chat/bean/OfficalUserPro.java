/*
 * A FriendProfile for the official account, built from constants. Its identify is
 * ChatUtils.IDENTIFY_OFFICAL, so ChatUtils.isOffical and isAdminIdentify both accept it. The shown
 * name comes from app config, and a tap opens the chat with that identify.
 */
package com.mirivel.wowo.android.chat.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;

/**
 * The official account (卧卧菌) as a contact entry: always listed, sorted first, and opening its
 * chat when tapped.
 */
public class OfficalUserPro extends FriendProfile {

    public OfficalUserPro() {
        super(false, "@a");
    }

    @Override
    public String getIdentify() {
        return ChatUtils.IDENTIFY_OFFICAL;
    }

    @Override
    public String getName() {
        String name = AppConfigUtils.get().getAdmin00001Name();
        // An empty or missing configured name falls back to 卧卧菌, so the entry never shows a blank
        // name.
        return TextUtils.isEmpty(name) ? "卧卧菌" : name;
    }

    @Override
    public String getAvatarUrl() {
        return "https://photo.app.example/adminNotify/offical_notify.png?1";
    }

    @Override
    public String getDescription() {
        return "卧卧官方";
    }

    @Override
    public int getSex() {
        return 0;
    }

    @Override
    public String getRemark() {
        return null;
    }

    @Override
    public void onClick(Context context) {
        // Opens the same one-to-one (C2C) conversation that ChatUtils.getLocalMessage reads for
        // this identify.
        ChatActivity.navToChat(context, getIdentify(), TIMConversationType.C2C);
    }
}
