/*
 * Asks the server whether to prompt the user to enable system notifications, and shows a confirm
 * dialog on the foremost activity only when the reply is exactly "true". Confirming opens the
 * notification settings and marks that settings were visited. Cancelling, or a dismissal without a
 * button press, records a refusal. The owner calls onResume when its screen returns: if settings
 * were visited and permission is now granted, a success record is sent once. The check request
 * carries the class name as its tag, so the static cancel() can drop it.
 */
package com.mirivel.wowo.android.services;

import android.app.Activity;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.PushUtils;

public class RemindOpenPushJob implements Runnable {

    private String TAG = RemindOpenPushJob.class.getSimpleName();

    private boolean mIsAppStart = false;
    /**
     * Set by either button so that the dismiss listener, which also fires after dismiss() in both
     * button handlers, does not record a second refusal.
     */
    private boolean mIsBtnHandled = false;

    /**
     * Stays true from a confirm until the first onResume that finds notification permission
     * granted.
     */
    private boolean mGotoSetting = false;

    public RemindOpenPushJob(boolean isAppStart) {
        mIsAppStart = isAppStart;
        mGotoSetting = false;
    }

    private boolean isGotoSetting() {
        return mGotoSetting;
    }

    @Override
    public void run() {

        HttpReq.doHttp(RequestManage.newCheckRemindDialogReq(MeiApplication.getContext(), mIsAppStart).setTag(TAG), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int action, String content) {
                // Any other reply, including an empty one, and any failure show nothing and record
                // nothing.
                if ("true".equals(content)) {
                    showRemindDialog();
                }
            }

            @Override
            public void onCache(int action, String content) {

            }

            @Override
            public void onFailure(int action, String errorCode, String content, String raw) {

            }
        });

    }

    private void showRemindDialog() {

        Activity activity = ActivityUtils.getLastActivity();
        // Without a live activity the prompt is dropped, and neither a refusal nor a success is
        // recorded.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        DialogFactory.createConfirmDialog(activity,
                activity.getString(R.string.tip_open_notify),
                activity.getString(R.string.tip_remind_open_system_notifycation),
                new DialogFactory.OnConfirmEvent() {
                    @Override
                    public void confirm(BaseStyleDialog dialog) {
                        mIsBtnHandled = true;
                        mGotoSetting = true;
                        dialog.dismiss();
                        PushUtils.gotoSet(activity);
                    }

                    @Override
                    public void cancel(BaseStyleDialog dialog) {
                        mIsBtnHandled = true;
                        dialog.dismiss();
                        cancelRecord();
                    }
                })
                .setConfirmBtnText(activity.getString(R.string.tip_open))
                .setONKeyListener(DisableBackKeyListener.newInstance())
                .setOnDismissListener2(dialog -> {
                    if (!mIsBtnHandled) {
                        cancelRecord();
                    }
                })
                .show();
    }


    /**
     * Refusal and success use the same request, told apart by its last flag. The null handler
     * means the reply is ignored.
     */
    private void cancelRecord() {
        HttpReq.doHttpRequest(RequestManage.newOnRemindRefuseLogReq(MeiApplication.getContext(), mIsAppStart, false),null);
    }

    public void setSuccRecord(){
        HttpReq.doHttpRequest(RequestManage.newOnRemindRefuseLogReq(MeiApplication.getContext(), mIsAppStart, true),null);
    }

    /**
     * Matches the tag set in run(), because TAG holds the same simple class name.
     */
    public static void cancel() {
        HttpReq.cancelByTag(RemindOpenPushJob.class.getSimpleName());
    }

    public void onResume() {
        if (isGotoSetting()) {
            //判断权限
            if (PushUtils.autoCheckNotificationPermission(MeiApplication.getContext())) {
                // Cleared before recording, so later resumes do not send the success record again.
                mGotoSetting = false;
                setSuccRecord();
            }
        }
    }
}
