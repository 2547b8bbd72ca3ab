/*
 * Keeps the account's push notification switches in step with the server. The sync fetches the
 * switch list, parses it into PushToggleConfig entries and applies each entry to the local
 * settings through SettingUtils; a failed sync is only logged. A single switch change is sent with
 * a response handler that the caller supplies, so the outcome is left to that caller.
 */
package com.mirivel.wowo.android.services;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.settings.bean.PushToggleConfig;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.SettingUtils;

import java.util.List;

public class LoginTask {

    private static final String TAG = "LoginTask";

    public void syncMyPushToggleConfig(Context context) {
        HttpReq.doHttp(RequestManage.newGetPushSwitchReq(context), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int action, String content) {
                // A null or empty parse result is passed on and then skipped by the private
                // overload, so nothing changes locally.
                List<PushToggleConfig> configs = JSON.parseArray(content, PushToggleConfig.class);
                syncMyPushToggleConfig(configs);
            }

            @Override
            public void onCache(int action, String content) {
            }

            @Override
            public void onFailure(int action, String errorCode, String content, String raw) {
                LogUtils.v(TAG, "同步推送设置失败" + content);
            }
        });
    }

    public void setWalletPushToggle(Context context, String switchType, boolean isOpen, HttpReq.ReqResponse toggleResponse) {
        HttpReq.doHttp(RequestManage.newSetPushSwitchReq(context, switchType, isOpen), toggleResponse);
    }

    /**
     * Entries are applied in the order the server lists them, using the application context rather
     * than the caller's.
     */
    private void syncMyPushToggleConfig(List<PushToggleConfig> configs) {
        if (!Utils.isEmpty(configs)) {
            Context context = MeiApplication.getContext();
            for (PushToggleConfig toggleConfig : configs) {
                SettingUtils.autoSetNotifyToggle(context, toggleConfig, false);
            }
        }
    }

}
