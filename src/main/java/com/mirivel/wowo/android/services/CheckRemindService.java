/*
 * Fetches the user's pending reminders when the service is created, shows each one as a dialog on
 * the foremost activity, and then stops the service. A single reminder is shown directly and the
 * service stops at once. Several reminders are shown one after another, with each next dialog
 * posted three seconds after the previous one is dismissed, and the service stops when the list
 * runs out. An empty reply, an empty list or a failed request also stops the service.
 */
package com.mirivel.wowo.android.services;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.bean.RemindBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.RemindDialog;
import com.mirivel.wowo.ui.dialog.RemindInviteDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.List;

public class CheckRemindService extends BaseService {

    /**
     * Bound to the looper of the thread that creates the service and used only to delay the next
     * reminder in the queue.
     */
    private Handler mHandler = new Handler();

    public CheckRemindService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check runs once for each newly created service instance, so a service that is
        // already running does not check again.
        checkRemind();
    }

    private void checkRemind() {
        LogUtils.v(TAG, "checkRemind");
        HttpReq.doHttp(RequestManage.newRemindBoxReq(this).setAction(9988), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int reqId, String content) {

                LogUtils.v(TAG, "每日检查" + content);
                if (!TextUtils.isEmpty(content)) {
                    List<RemindBean> remindList = JSON.parseArray(content, RemindBean.class);
                    if (!Utils.isEmpty(remindList)) {
                        if (remindList.size() == 1) {
                            //单个消息提醒
                            LogUtils.v(TAG, "单消息提醒");
                            // Passing no listener means the dialog's dismissal does not affect the
                            // service, which is stopped right after the dialog is shown.
                            remindUser(remindList.get(0), null);
                            stopSelf();
                        } else {
                            LogUtils.v(TAG, "多个消息提醒");
                            recNotifyUser(remindList);
                        }
                    } else {
                        LogUtils.v(TAG, "无提醒");
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }

            @Override
            public void onCache(int reqId, String content) {

            }

            @Override
            public void onFailure(int reqId, String code, String content, String raw) {
                LogUtils.e(TAG, "检查每日提醒失败: " + content);
                // Any failure code other than these two resets the stored last-check date to
                // empty; for these two codes the stored date is left as it is.
                if (!"1009".equals(code) && !"1001".equals(code)) {
                    Utils.setLastCheckVipDate(CheckRemindService.this, "");
                }
                stopSelf();
            }
        });

    }

    /**
     * Consumes the list from the front and recurses through each dialog's dismiss listener. With
     * three reminders, the first is shown; three seconds after it is dismissed, the second is
     * shown, and then the third. After the third is dismissed, the list is empty and the service
     * stops.
     */
    private void recNotifyUser(List<RemindBean> remindList) {
        if (remindList.isEmpty()) {
            stopSelf();
            return;
        }
        RemindBean remindBean = remindList.remove(0);
        LogUtils.v(TAG, "多单提醒: " + remindBean + "|剩余个数: " + remindList.size());
        remindUser(remindBean, di -> mHandler.postDelayed(() -> recNotifyUser(remindList), 3000));
    }

    /**
     * The vip flag picks the dialog type: RemindDialog for vip reminders and RemindInviteDialog
     * otherwise. When no live activity exists, no dialog is shown but the listener is still called
     * with null, so a queued run keeps advancing and still reaches stopSelf.
     */
    private void remindUser(RemindBean remindBean, DialogInterface.OnDismissListener listener) {
        Activity activity = ActivityUtils.getLastActivity();
        if (activity != null && !activity.isFinishing()) {
            RemindDialog dialog;
            if (remindBean.isVipLevel()) {
                dialog = new RemindDialog(activity);
            } else {
                dialog = new RemindInviteDialog(activity);
            }
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }
            dialog.bindViewWithShow(remindBean);
        } else if (listener != null) {
            listener.onDismiss(null);
        }
    }

}
