/*
 * Debug helpers: a prompt that switches to the test environment through DebugActivity.swiEnv, a
 * loader that restores the LogUtils request flags from the env preferences at startup, and one
 * static stopwatch for timing.
 */
package com.mirivel.wowo.view.debug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;

public class DebugUtils {
    public static void notifySwitchEnvTip(Activity context) {
        // Prompts only when Common.DEBUG_ENV is false. Confirming resolves the current URL the
        // same way DebugActivity.initView does, hands it to swiEnv to toggle, and finishes the
        // calling activity; outside touches and the back key are disabled.
        if (!Common.DEBUG_ENV) {
            //提醒切换环境
            DialogFactory.createSimpleConfirmDialog(context, "\"话题功能\"需要切换到测试环境才能继续", new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    String nowUrl = SharePreferenceUtil.getEnvValue(context, "BASE_URL_FOR_DEBUG");
                    String finalNowUrl = TextUtils.isEmpty(nowUrl) ? "https://apidata.wowodx.com/api" : nowUrl;
                    DebugActivity.swiEnv(finalNowUrl, context);
                    context.finish();
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                }
            }).setConfirmBtnText("切换").setCancelBtnText("不")
                    .setCanceledOnTouchOut(false)
                    .setONKeyListener(DisableBackKeyListener.newInstance()).show();
        }
    }

    public static void initLogTurnNoOrOff(Context context) {
        // Each flag is true only when its stored int equals exactly 1; any other stored value
        // leaves it false.
        LogUtils.RECORD_API_REQ = 1 == SharePreferenceUtil.getEnvIntValue(context, "apiReqOff");
        LogUtils.CONTROL_API_REQ = 1 == SharePreferenceUtil.getEnvIntValue(context, "apiControl");
    }

    /**
     * One shared start time for every caller, reset to 0 after each read, so only one trace can
     * run at a time.
     */
    private static long debug_tracing_date;

    /**
     * 开始记录调试时间
     */
    public static void startDebugTracingDate() {
        debug_tracing_date = System.currentTimeMillis();
    }

    /**
     * 获取调试时间
     */
    public static long getDebugTotalTracingDate() {
        // For example, a start at 1000 ms read at 1350 ms returns 350. A read without a start
        // returns the whole current epoch time, because the start is 0.
        long totalDate = System.currentTimeMillis() - debug_tracing_date;
        debug_tracing_date = 0;
        return totalDate;
    }

    /**
     * 结束调试记录
     */
    public static void endDebugTotalTracingDate(String tag) {
        // Logs the elapsed time and resets the stopwatch in the same call.
        LogUtils.v(tag, "debugDate:" + getDebugTotalTracingDate());
    }

}
