/*
 * Prompts once before playback uses mobile data.
 */
package com.mirivel.wowo.android.fm.ui;

import android.app.Activity;

import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.broadcast.CMReveiver;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.NetworkUtils;

public class FMUtils {

    /**
     * Returns true only when the prompt was shown. It returns false on Wi-Fi, after an earlier
     * confirm, with no usable activity, or with no connection. Confirm sets NOTIFY_MOBILE_NET so
     * later calls skip the prompt. Cancel only dismisses it. The back key and outside taps cannot
     * close the dialog.
     */
    public static boolean needNotifyNet() {
        if (!CMReveiver.isNetIsWifi() && !AudioPlayer.NOTIFY_MOBILE_NET) {
            Activity activity = ActivityUtils.getLastActivity();
            if (activity == null || activity.isFinishing() || !NetworkUtils.isConnected(activity)) {
                return false;
            }
            DialogFactory.createConfirmDialog(activity, "网络提示", "您正在使用移动流量,继续播放可能会消耗您的资费,确认继续吗", new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    AudioPlayer.NOTIFY_MOBILE_NET = true;
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                }
            }).setONKeyListener(DisableBackKeyListener.newInstance()).setCanceledOnTouchOut(false).setConfirmBtnText("继续播放").show();
            return true;
        }
        return false;
    }
}
