/*
 * Buffers debug actions in memory and uploads them in one batch. Each recording method builds an
 * entry through newBase, which stamps the action, the current user id and the current time. It
 * then adds its own fields with put2 and appends the entry to one list held by a single shared
 * instance. update turns the whole list into JSON, clears it, and sends the JSON in one HTTP
 * request.
 */
package com.mirivel.wowo.view.debug.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.logcollect.NoNullValueHashMap;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.ArrayList;

/**
 * 调试行为记录
 */
public class DebugBehaviorRecordHelp {

    /**
     * Pending entries in the order they were recorded; update empties this list each time it
     * sends.
     */
    private final ArrayList<NoNullValueHashMap> mBehaviors = new ArrayList<>();

    private DebugBehaviorRecordHelp() {
    }

    public static DebugBehaviorRecordHelp get() {
        // Holder idiom: InnerClass, and with it the instance, is initialised on the first call to
        // get. JVM class initialisation runs that creation once.
        return InnerClass.sInstance;
    }

    /**
     * 页面跳转
     */
    public void onPageCreate(String target, String params) {
        mBehaviors.add(newBase("jumpPage").put2("target", target).put2("params", params));
    }

    /**
     * 离开某个页面
     */
    public void onPageDestroy(String target) {
        mBehaviors.add(newBase("leavePage").put2("target", target));
    }

    /**
     * 授权
     *
     * @param result 结果 true记为1 false记为0
     */
    public void auth(boolean result, String state) {
        mBehaviors.add(newBase("auth").put2("result", result ? "1" : "0").put2("state", state));
    }

    /**
     * 查看当前用户信息
     */
    public void viewCurUserInfo() {
        mBehaviors.add(newBase("viewCurUserInfo"));
    }

    /**
     * 打开Api服务
     */
    public void turnOnApiServer() {
        mBehaviors.add(newBase("turnOnApiServer"));
    }

    /**
     * 切换运行环境
     */
    public void switchEnv(String env) {
        mBehaviors.add(newBase("switchEnv").put2("target", env));
    }

    /**
     * 注册该测试设备
     */
    public void registerTestDevices(String decName) {
        mBehaviors.add(newBase("registerTestDevices").put2("name", decName));
    }

    private NoNullValueHashMap newBase(String action) {
        Context context = MeiApplication.getContext();
        // Every entry carries action, uid and date; date is the epoch time in milliseconds written
        // as a decimal string.
        return new NoNullValueHashMap().pubAction(action)
                .put2("uid", UserUtils.getUserId(context))
                .put2("date", String.valueOf(System.currentTimeMillis()));
    }

    public void update(Context context) {
        // An empty buffer sends nothing, so no request is made.
        if (Utils.isEmpty(mBehaviors)) return;
        String dataJson = JSON.toJSONString(mBehaviors);
        // The list is cleared before the request goes out. Entries are therefore gone even if the
        // upload fails, and anything recorded afterwards starts a new batch.
        mBehaviors.clear();
        HttpReq.doHttpRequest(RequestManage.newRecordDebugLog(context, dataJson), null);
    }

    private static class InnerClass {
        private static final DebugBehaviorRecordHelp sInstance = new DebugBehaviorRecordHelp();
    }
}
