/*
 * Keeps one process-wide instance. setNeedUpdate records the version-check result, and
 * setExistUnSupportFun uses it to word a one-time update prompt. Both methods lock the instance,
 * so the version read for the tip is the one last set.
 */
package com.mirivel.wowo.android.utils;

import android.text.TextUtils;

import com.mirivel.wowo.util.ToastUtil;

/**
 * 版本支持情况：记录服务端的最新版本，以及是否收到过当前版本不支持的内容（如新类型的消息）。
 * 第一次遇到不支持的内容时提示用户更新。
 */
public class UpdaterSupport {
    private static final UpdaterSupport sInstance = new UpdaterSupport();

    private boolean mNeedUpdate;
    private String mVersionNumber;
    private String mUpdateUrl;
    private boolean mExistUnSupportFun;

    public static UpdaterSupport get() {
        return sInstance;
    }

    /** 版本检查的结果 */
    public synchronized void setNeedUpdate(boolean needUpdate, String versionNumber, String url) {
        mNeedUpdate = needUpdate;
        mVersionNumber = versionNumber;
        mUpdateUrl = url;
    }

    /** 标记遇到了当前版本不支持的内容；第一次标记时提示更新 */
    public synchronized void setExistUnSupportFun(boolean exist) {
        // first is true only when the flag changes from false to true. A repeated true stays
        // silent, and passing false rearms the prompt.
        boolean first = exist && !mExistUnSupportFun;
        mExistUnSupportFun = exist;
        if (first) {
            String tip = mNeedUpdate && !TextUtils.isEmpty(mVersionNumber)
                    ? "部分内容需要新版本才能查看,请更新到" + mVersionNumber
                    : "部分内容需要新版本才能查看,请更新到最新版本";
            ToastUtil.refreshToast(tip);
        }
    }
}
