package com.mirivel.wowo.android.services;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.android.splash.SplashCoverBean;
import com.mirivel.wowo.android.splash.SplashCoverLoader;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;

import java.util.List;

/**
 * Checks run once per app start, after the splash has its permissions: it refreshes the cached
 * opening covers the splash shows at the next start, and once a day checks a signed-in user's
 * reminders (CheckRemindService).
 */
public class RunCheckTask extends BaseTask {

    public static final String TAG = "RunCheckTask";

    public RunCheckTask(Context context) {
        super(context);
    }

    public static void startWork(Context context) {
        LogUtils.v(TAG, "startWork");
        new RunCheckTask(context).run();
    }

    public void run() {
        loadCovers(RequestManage.newGetOpenCoverReq(mContext), SplashCoverBean.SOURCE_TYPE_OPEN);
        checkRemind();
    }

    private void loadCovers(RequestBean request, final int sourceType) {
        HttpReq.doHttp(request.setShowLoading(false), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int action, String respData) {
                final List<SplashCoverBean> covers;
                try {
                    covers = JSON.parseArray(respData, SplashCoverBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "封面图解析失败: " + e.getMessage());
                    return;
                }
                if (Utils.isEmpty(covers)) {
                    return;
                }
                for (SplashCoverBean cover : covers) {
                    cover.sourceType = sourceType;
                }
                // Database writes and image downloads stay off the main thread.
                ThreadManager.execute(() -> SplashCoverLoader.update(covers, sourceType));
            }

            @Override
            public void onCache(int action, String respData) {
            }

            @Override
            public void onFailure(int action, String code, String msg, String respData) {
                LogUtils.v(TAG, "封面图获取失败: " + msg);
            }
        });
    }

    /**
     * The date is stored before the service starts; the service clears it again when the check
     * fails, so a failed check is repeated on the next start.
     */
    private void checkRemind() {
        if (!Utils.isLogin(mContext)) {
            return;
        }
        String today = TimeUtil.formatTime("yyyy-MM-dd");
        if (today.equals(Utils.getLastCheckVipDate(mContext))) {
            return;
        }
        Utils.setLastCheckVipDate(mContext, today);
        mContext.startService(new Intent(mContext, CheckRemindService.class));
    }
}
