/*
 * A fixed FriendProfile for one system account, built only from constants so it needs no profile
 * from the server; a tap opens CoinPurseActivity.
 */
package com.mirivel.wowo.android.chat.bean;

import android.content.Context;

import com.tencent.qcloud.timchat.model.FriendProfile;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.task.CoinPurseActivity;

/**
 * The task notice account (零钱包) as a searchable entry; tapping it opens the coin purse.
 */
public class CoinUserPro extends FriendProfile {

    public CoinUserPro() {
        super(false, "@b");
    }

    @Override
    public String getIdentify() {
        return "task_notify";
    }

    @Override
    public String getName() {
        return "零钱包";
    }

    @Override
    public String getAvatarUrl() {
        return "https://photo.app.example/adminNotify/task_notify.png?1";
    }

    @Override
    public String getDescription() {
        // An empty string, not null, as the description.
        return "";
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
        // Passes getIdentify as the "identify" extra, so the purse screen gets the same identify
        // this profile reports.
        ActivityUtils.startActivity(context, CoinPurseActivity.class, "identify", getIdentify());
    }
}
