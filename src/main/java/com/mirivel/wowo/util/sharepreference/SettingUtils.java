/*
 * Reads and writes settings in the "setting" preferences file. Server push toggles are stored
 * under their own paramName, so the NOTIFY_* keys read here must equal the names the server sends.
 * Toggles read as on until written. A separate flag records that the user asked not to be prompted
 * to turn wallet pushes back on, and isNotifyOpenCoinPurse combines that flag with the wallet
 * toggle.
 */
package com.mirivel.wowo.util.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.settings.bean.PushToggleConfig;

/**
 * 存储在SharedPreferences的设置项：推送开关、提示音/震动、视频自动播放。
 * <p>
 * 服务端的推送开关按参数名（PushToggleConfig.paramName）保存：chat 单聊消息、reply 回复、
 * fans 新粉丝、like 点赞、wallet 钱包（任务收益）、tcPush 时光机推荐、space 喵站动态。
 * 未同步过的开关默认打开。
 */
public class SettingUtils {
    private static final String PF_SETTING = "setting";

    private static final String NOTIFY_SINGLE_CHAT = "chat";
    private static final String NOTIFY_GET_REPLY = "reply";
    private static final String NOTIFY_GET_FANS = "fans";
    private static final String NOTIFY_GET_LIKE = "like";
    private static final String NOTIFY_COIN_PURSE = "wallet";
    private static final String NOTIFY_TC_PUSH = "tcPush";
    private static final String NOTIFY_SPACE = "space";

    private static final String KEY_PUSH_VOICE = "pushVoice";
    private static final String KEY_PUSH_SHOCK = "pushShock";
    private static final String KEY_MEDIA_PLAY_TYPE = "mediaPlayType";
    /** 不再提示打开钱包推送 */
    private static final String KEY_DOT_NOTIFY_OPEN_COIN_PURSE = "dotNotifyOpenCoinPurse";

    private static SharedPreferences getPreferences(Context context) {
        if (context == null)
            context = MeiApplication.getContext();
        // A null context uses the application context. MODE_MULTI_PROCESS asks for the file to be
        // reloaded when another process has changed it.
        return context.getSharedPreferences(PF_SETTING, Context.MODE_MULTI_PROCESS);
    }

    private static boolean getNotify(Context context, String paramName) {
        // A key never written reads as true, so a toggle the server has not sent yet counts as on.
        return getPreferences(context).getBoolean(paramName, true);
    }

    /**
     * 保存一个服务端推送开关。byUser 为 true 表示是用户在设置页亲自修改的：
     * 用户自己关闭钱包推送后，不再提示打开。
     */
    public static void autoSetNotifyToggle(Context context, PushToggleConfig config, boolean byUser) {
        // A config without a name has no key to store under and is dropped.
        if (config == null || config.getParamName() == null) return;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(config.getParamName(), config.isValue());
        // Only a user turning wallet pushes off sets the no-prompt flag. A server sync turning
        // them off, or anyone turning them on, leaves the flag as it is.
        if (byUser && NOTIFY_COIN_PURSE.equals(config.getParamName()) && !config.isValue()) {
            editor.putBoolean(KEY_DOT_NOTIFY_OPEN_COIN_PURSE, true);
        }
        // Both values go in one apply, so they are written together.
        editor.apply();
    }

    public static boolean getNotifySingleChatIsOn(Context context) {
        return getNotify(context, NOTIFY_SINGLE_CHAT);
    }

    public static boolean getNotifyGetReplyIsOn(Context context) {
        return getNotify(context, NOTIFY_GET_REPLY);
    }

    public static boolean getNotifyGetFanseIsOn(Context context) {
        return getNotify(context, NOTIFY_GET_FANS);
    }

    public static boolean getNotifyGetLikeIsOn(Context context) {
        return getNotify(context, NOTIFY_GET_LIKE);
    }

    public static boolean getNotifyCoinPurseIsOn(Context context) {
        return getNotify(context, NOTIFY_COIN_PURSE);
    }

    public static void setNotifyCoinPurseIsOn(Context context, boolean isOn) {
        // Unlike autoSetNotifyToggle, this never sets the no-prompt flag.
        getPreferences(context).edit().putBoolean(NOTIFY_COIN_PURSE, isOn).apply();
    }

    public static boolean getNotifyTCPushIsOn(Context context) {
        return getNotify(context, NOTIFY_TC_PUSH);
    }

    public static boolean getNotifySpaceIsOn(Context context) {
        return getNotify(context, NOTIFY_SPACE);
    }

    /** 钱包推送关闭、且用户没有选择"不再提醒"时，需要提示打开 */
    public static boolean isNotifyOpenCoinPurse(Context context) {
        // With wallet pushes off and the flag never set, this gives true. After
        // setDotNotifyOpenCoinPurse, or with wallet pushes on, it gives false.
        return !getNotifyCoinPurseIsOn(context)
                && !getPreferences(context).getBoolean(KEY_DOT_NOTIFY_OPEN_COIN_PURSE, false);
    }

    /** 不再提示打开钱包推送 */
    public static void setDotNotifyOpenCoinPurse(Context context) {
        getPreferences(context).edit().putBoolean(KEY_DOT_NOTIFY_OPEN_COIN_PURSE, true).apply();
    }

    /** 推送提示音，默认打开 */
    public static boolean getPushVoiceIsOn(Context context) {
        return getPreferences(context).getBoolean(KEY_PUSH_VOICE, true);
    }

    public static void setPushVoiceIsOn(Context context, boolean isOn) {
        getPreferences(context).edit().putBoolean(KEY_PUSH_VOICE, isOn).apply();
    }

    /** 推送震动，默认打开 */
    public static boolean getPushShockIsOn(Context context) {
        return getPreferences(context).getBoolean(KEY_PUSH_SHOCK, true);
    }

    public static void setPushShockIsOn(Context context, boolean isOn) {
        getPreferences(context).edit().putBoolean(KEY_PUSH_SHOCK, isOn).apply();
    }

    /** 视频自动播放：1 任何网络，0 仅 Wi-Fi（默认），-1 关闭 */
    public static int getMediaPlayType(Context context) {
        // An unset value reads as 0, Wi-Fi only.
        return getPreferences(context).getInt(KEY_MEDIA_PLAY_TYPE, 0);
    }

    public static void setMediaPlayType(Context context, int type) {
        getPreferences(context).edit().putInt(KEY_MEDIA_PLAY_TYPE, type).apply();
    }
}
