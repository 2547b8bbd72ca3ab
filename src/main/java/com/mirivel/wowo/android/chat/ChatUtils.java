package com.mirivel.wowo.android.chat;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.mirivel.wowo.util.LogUtils;

import java.util.List;

/**
 * IM helpers shared by the chat, notify and contact screens: local history, read reports, the
 * system accounts, and whether this version understands a custom message.
 */
public class ChatUtils {
    private static final String TAG = "ChatUtils";

    /**
     * 官方账号（卧卧菌）
     */
    public static final String IDENTIFY_OFFICAL = "offical_notify";

    /**
     * The newest message feature date (yyyyMMdd) this version can show. Custom messages carry the
     * date of the feature they need as funVersionDate.
     */
    private static final int SUPPORT_FUN_VERSION_DATE = 20190801;

    /**
     * 系统账号：官方通知、任务通知、零钱包、时光机通知
     */
    private static final String[] ADMIN_IDENTIFIES = {IDENTIFY_OFFICAL, "task_notify", "coin_purse", "timemc_notify"};

    public static boolean isOffical(String identify) {
        return IDENTIFY_OFFICAL.equals(identify);
    }

    public static boolean isAdminIdentify(String identify) {
        if (identify == null) {
            return false;
        }
        for (String admin : ADMIN_IDENTIFIES) {
            if (admin.equals(identify)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message without a feature date (0) is always shown.
     */
    public static boolean isSupportVersion(int funVersionDate) {
        return funVersionDate <= SUPPORT_FUN_VERSION_DATE;
    }

    /**
     * The message store of a conversation, or null when there is no conversation or the IM SDK
     * cannot give one.
     */
    public static TIMConversationExt safeGetTIMConversation(TIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        try {
            return new TIMConversationExt(conversation);
        } catch (Exception e) {
            LogUtils.e(TAG, "safeGetTIMConversation", e);
            return null;
        }
    }

    /**
     * Up to count messages stored on this device, newest first, older than lastMsg (from the
     * newest when null).
     */
    public static void getLocalMessage(Context context, TIMConversation conversation, int count, TIMMessage lastMsg,
                                       TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMConversationExt conversationExt = safeGetTIMConversation(conversation);
        if (conversationExt == null) {
            if (callBack != null) {
                callBack.onError(-1, "conversation is null");
            }
            return;
        }
        conversationExt.getLocalMessage(count, lastMsg, callBack);
    }

    /**
     * Same as above for the one-to-one conversation with identify.
     */
    public static void getLocalMessage(Context context, String identify, int count, TIMMessage lastMsg,
                                       TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMConversation conversation = identify == null ? null
                : TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
        getLocalMessage(context, conversation, count, lastMsg, callBack);
    }

    /**
     * Reports every received message of the conversation as read.
     */
    public static void readMessages(TIMConversation conversation) {
        TIMConversationExt conversationExt = safeGetTIMConversation(conversation);
        if (conversationExt == null) {
            return;
        }
        conversationExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.v(TAG, "setReadMessage failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.v(TAG, "setReadMessage succ");
            }
        });
    }
}
