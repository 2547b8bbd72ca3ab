/*
 * Holds the client configuration as one AppConfigBean that all getters read. The holder class
 * creates the single instance on the first get(). Its constructor first loads the JSON saved under
 * clientConfig, or a default bean, then starts a server request. On success the request saves the
 * raw response and swaps in the parsed bean. Until then getters return saved or default values,
 * and some fall back further when a value is empty or not positive.
 */
package com.mirivel.wowo.util.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.utils.BookSpaceStationDecision;
import com.mirivel.wowo.android.ireader.view.BookSpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeBActivity;
import com.mirivel.wowo.bean.AppConfigBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 服务端下发的客户端配置（getClientConfig.json）。
 * <p>
 * 配置保存在应用配置文件中。第一次 get() 时读出上次保存的配置，并在后台向服务端请求最新配置，
 * 取到后保存并替换当前配置；没有保存过时使用 AppConfigBean 的默认值。
 */
public class AppConfigUtils {
    private static final String TAG = "AppConfigUtils";
    private static final String KEY_APP_CONFIG = "clientConfig";
    /** 阅读记录最多保留的条数（配置未给出时） */
    private static final int DEFAULT_TIME_CHINE_MAX_RECORD = 500;

    /**
     * volatile so readers on other threads see the bean that the request callback swaps in.
     */
    private volatile AppConfigBean mAppConfigBean;

    private AppConfigUtils() {
        Context context = MeiApplication.getContext();
        mAppConfigBean = load(context);
        // Loading comes before refresh, so a fast response replaces the saved bean and is never
        // overwritten by it.
        refresh(context);
    }

    public static AppConfigUtils get() {
        return InnerHolder.INSTANCE;
    }

    private static AppConfigBean load(Context context) {
        String json = SharePreferenceUtil.getAppConfigPreferences(context).getString(KEY_APP_CONFIG, null);
        // Missing or unreadable saved JSON leaves the default bean in place, with the parse error
        // only printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                AppConfigBean bean = JSON.parseObject(json, AppConfigBean.class);
                if (bean != null) return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new AppConfigBean();
    }

    private void refresh(final Context context) {
        // Runs in the background, so no loading indicator is shown.
        HttpReq.doHttp(RequestManage.newAppConfigReq(context).setShowLoading(false), new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int action, String respData) {
                try {
                    AppConfigBean bean = JSON.parseObject(respData, AppConfigBean.class);
                    // The response is saved only after it parses into a bean, so a bad response
                    // never replaces the saved copy.
                    if (bean != null) {
                        SharedPreferences.Editor editor = SharePreferenceUtil.getAppConfigPreferences(context).edit();
                        // apply writes to disk in the background, while the in-memory bean changes
                        // right away.
                        editor.putString(KEY_APP_CONFIG, respData).apply();
                        mAppConfigBean = bean;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "配置解析失败: " + e.getMessage());
                }
            }

            // Cached responses are ignored; only a fresh server response updates the config.
            @Override
            public void onCache(int action, String respData) {
            }

            @Override
            public void onFailure(int action, String code, String msg, String respData) {
                LogUtils.v(TAG, "获取配置失败: " + msg);
            }
        });
    }

    public AppConfigBean getAppConfigBean() {
        return mAppConfigBean;
    }

    /** 官方账号（卧卧菌）的显示名称 */
    public String getAdmin00001Name() {
        String name = mAppConfigBean.getAdmin00001Name();
        return TextUtils.isEmpty(name) ? "卧卧菌" : name;
    }

    public int getTimeChineMaxRecordCount() {
        int count = mAppConfigBean.getTimeMachine().getMaxRecordCount();
        // Zero or negative means unset, so 0 gives 500.
        return count > 0 ? count : DEFAULT_TIME_CHINE_MAX_RECORD;
    }

    /** 发布视频的最长时长（毫秒），0 表示不限 */
    public long getSpaceVideoMaxDuration() {
        return mAppConfigBean.getSpaceStation().getVideoMaxDuration();
    }

    /** 操作日志是否即时提交（否则先写入本地文件，每天上传一次） */
    public boolean getLogCollectCommitType() {
        return mAppConfigBean.getLog().isInstantCommit();
    }

    public boolean getEnableCacheHit() {
        return mAppConfigBean.getSpaceStation().isEnableCacheHit();
    }

    public Class<?> getSpaceHomePageClass(String id) {
        return getSpaceHomePageClass(id, false);
    }

    /**
     * 喵站主页：支持读书的喵站进入读书主页；否则配置 spaceStation.homePage 为 "B" 时进入 B 版主页，
     * 需要适应内容高度（shouldFitHeight）时总是进入标准主页。
     */
    public Class<?> getSpaceHomePageClass(String id, boolean shouldFitHeight) {
        // Book support is checked first, so it wins over both the B setting and shouldFitHeight.
        if (BookSpaceStationDecision.isSupportBook(id)) {
            return BookSpaceStationHomeActivity.class;
        }
        // Case is ignored, so "b" also picks the B page; any other value, including null, gives
        // the standard page.
        if (!shouldFitHeight && "B".equalsIgnoreCase(mAppConfigBean.getSpaceStation().getHomePage())) {
            return SpaceStationHomeBActivity.class;
        }
        return SpaceStationHomeActivity.class;
    }

    /** 表情面板等的高度：上次记录的软键盘高度，没有记录时为 230dp */
    public static int getKeyboardHeight(Context context) {
        return DisplayUtil.getKeyboardHeight(context, DisplayUtil.dip2px(context, 230));
    }

    /** 与卧卧小助手聊天时的常见问题 */
    public static List<String> getChatWowoFAQWords(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.core_chat_wowo_faq_words));
    }

    /**
     * The JVM initialises InnerHolder on the first get(), so the instance is created lazily and
     * the constructor runs once, even with concurrent callers.
     */
    private static class InnerHolder {
        private static final AppConfigUtils INSTANCE = new AppConfigUtils();
    }
}
