package com.mirivel.wowo.android.services;

import android.content.Context;

import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;

/**
 * Sends the phone's address book to the server. Right after registration the people in it are
 * told that the user has joined.
 */
public class UploadContactTask extends BaseTask {

    public static final String TAG = "UploadContactTask";

    public UploadContactTask(Context context) {
        super(context);
    }

    /**
     * 刚注册成功：通知通讯录里的人
     */
    public static void registerJust(Context context) {
        new UploadContactTask(context).notifyJoin();
    }

    private void notifyJoin() {
        // Reading the contacts may take a while, so it runs off the main thread.
        ThreadManager.execute(() -> {
            String phones = ContactsLoader.appendPhone(mContext);
            if (TextUtil.isEmpty(phones)) {
                LogUtils.v(TAG, "通讯录为空, 不通知");
                return;
            }
            HttpReq.doHttp(RequestManage.newIJoinWowoNotifyReq(mContext, phones).setShowLoading(false), new HttpReq.ReqResponse() {
                @Override
                public void onFailure(int action, String code, String msg, String respData) {
                    LogUtils.v(TAG, "通知通讯录失败: " + msg);
                }

                @Override
                public void onCache(int action, String respData) {
                }

                @Override
                public void onSuccess(int action, String respData) {
                    LogUtils.v(TAG, "通知通讯录成功");
                }
            });
        });
    }
}
