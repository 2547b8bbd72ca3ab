/*
 * Caches a server-decided task on/off flag in shared preferences under the key "TaskEnable" and
 * refreshes it in the background. isEnable answers from the stored int, where 0 means enabled and
 * a missing value counts as 1 (disabled), and then starts a refresh. Each answer therefore
 * reflects the last completed response rather than the current one. Only a successful response
 * changes the stored value; the cache and failure callbacks do nothing.
 */
package com.mirivel.wowo.android.task;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.Utils;

import org.json.JSONObject;

public class TaskEnableControl {

    private static final String TASK_ENABLE_SP_NAME = "TaskEnable";
    public static boolean isEnable(Context context) {
        if (canIgnore()) return true;
        boolean result = (0 == SharePreferenceUtil.getInt(context, TASK_ENABLE_SP_NAME, 1));
        updateEnableInfo();
        return result;
    }

    public static void updateEnableInfo() {
        if (canIgnore()) return;
        // Cancelling by the same tag first keeps at most one check pending when isEnable is called
        // repeatedly.
        HttpReq.cancelByTag(TASK_ENABLE_SP_NAME);
        HttpReq.doHttp(RequestManage.newCheckTaskEnableReq(MeiApplication.getContext()).setTag(TASK_ENABLE_SP_NAME), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int statusCode, String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    String status = object.getString("status");
                    // A body without a "status" string makes getString throw inside the try, so
                    // the previously stored value stays.
                    SharePreferenceUtil.putInt(MeiApplication.getContext(), TASK_ENABLE_SP_NAME, NumberUtils.valueOf(status, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCache(int statusCode, String res) {

            }

            @Override
            public void onFailure(int statusCode, String res, String statusFailText, String errMsg) {

            }
        });
    }

    /**
     * On the "mirivel" channel the check is skipped: isEnable always returns true and no request
     * is sent.
     */
    private static boolean canIgnore() {
        return "mirivel".equals(Utils.getChannelName(MeiApplication.getContext()));
    }
}
