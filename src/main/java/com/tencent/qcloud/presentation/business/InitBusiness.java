package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * 初始化IM SDK
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * @param logLevel 日志级别
     * @param appId    IM 应用 id
     */
    public static void start(Context context, int logLevel, int appId) {
        TIMSdkConfig config = new TIMSdkConfig(appId).setLogLevel(logLevel);
        TIMManager.getInstance().init(context, config);
    }
}
