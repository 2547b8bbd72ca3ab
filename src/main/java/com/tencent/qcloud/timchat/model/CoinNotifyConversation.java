/*
 * A conversation list entry that merges an IM C2C conversation with task-push records stored
 * locally in TaskPushDb. Summary and last-message time come from the latest task push when its
 * receive time, converted from milliseconds to seconds, is later than the IM conversation's last
 * message time; otherwise they come from the IM side. The unread count is the sum of both sources,
 * and reading all messages marks both as read. newInstance builds the underlying TIMConversation
 * by reflection, sets its peer and type fields, and returns null when the constructor cannot be
 * used.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.task.bean.TaskPushBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class CoinNotifyConversation extends NomalConversation {

    private final static String TAG = CoinNotifyConversation.class.getSimpleName();

    /**
     * Loaded lazily from TaskPushDb on first access and kept until setLastTaskMsg replaces it; a
     * null result is queried again on the next call.
     */
    private TaskPushBean mLastTaskMsg;

    public TaskPushBean getLastTaskMsg() {
        if (mLastTaskMsg == null) {
            mLastTaskMsg = TaskPushDb.getLastMsg();
        }
        return mLastTaskMsg;
    }

    public void setLastTaskMsg(TaskPushBean msg) {
        mLastTaskMsg = msg;
    }


    public CoinNotifyConversation(TIMConversation conversation) {
        super(conversation);
    }

    /**
     * Sets only this wrapper's identify and type; the wrapped conversation stays null until
     * newInstance supplies one.
     */
    public CoinNotifyConversation() {
        super(null);
        identify = "task_notify";
        type = TIMConversationType.C2C;
    }

    public static CoinNotifyConversation newInstance() {
        CoinNotifyConversation conversation = new CoinNotifyConversation();
        TIMConversation timConversation = null;

        try {
            // Any failure to get or call the SDK class's no-arg constructor, including an Error,
            // is logged and leaves timConversation null, which makes newInstance return null.
            Constructor constructor = TIMConversation.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            try {
                timConversation = (TIMConversation) constructor.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (timConversation == null) {
            return null;
        }

        conversation.setConversation(timConversation);

        Class timclass = timConversation.getClass();

        // If either field is missing, the exception is logged and the conversation is still
        // returned, with only the fields set before the failure.
        try {
            Field peerfield = timclass.getDeclaredField("peer");
            peerfield.setAccessible(true);
            peerfield.set(timConversation, "task_notify");
            Field typefield = timclass.getDeclaredField("type");
            typefield.setAccessible(true);
            typefield.set(timConversation, TIMConversationType.C2C);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return conversation;
    }

    /**
     * 获取会话简要信息
     */
    @Override
    public String getLastMessageSummary() {
        String result;
        if (isLastMsgTaskPush()) {
            // Reading the field directly works because isLastMsgTaskPush has just loaded it
            // through getLastTaskMsg and returns true only when it is non-null.
            result = mLastTaskMsg.title;
        } else {
            result = super.getLastMessageSummary();
            if (TextUtils.isEmpty(result)) {
                result = "零钱包";
            }
        }
        return result;
    }

    private boolean isLastMsgTaskPush() {
        boolean result = false;
        TaskPushBean task = getLastTaskMsg();
        if (task != null) {
            // Example: a receive time of 1700000005000 ms becomes 1700000005 s, which beats an IM
            // time of 1700000000 s; equal times favour the IM message.
            long taskTime = task.getReceiveTime() / 1000l;
            long tmTime = super.getLastMessageTime();
            if (taskTime > tmTime) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取最后一条消息时间
     *
     * @return 返回最后一条消息的时间，单位秒
     */
    @Override
    public long getLastMessageTime() {
        long result;
        if (isLastMsgTaskPush()) {
            result = mLastTaskMsg.getReceiveTime() / 1000;
        } else {
            result = super.getLastMessageTime();
            // When the IM side reports no time (zero or less), the current time in seconds is used
            // instead.
            if (result <= 0) {
                result = System.currentTimeMillis() / 1000;
            }
        }
        return result;
    }

    @Override
    public void navToDetail(Context context) {
        super.navToDetail(context);
    }

    @Override
    public long getUnreadNum() {
        // The IM count is narrowed to int before it is added to the TaskPushDb count.
        int unReadTM = (int) super.getUnreadNum();
        long unReadTask = TaskPushDb.getUnreadNum();
        return unReadTM + unReadTask;
    }

    @Override
    public void readAllMessage() {
        // Both sources are marked read, matching the two counts that getUnreadNum adds together.
        ChatUtils.readMessages(conversation);
        TaskPushDb.readAll();
    }

    @Override
    public boolean isUpYouthUser() {
        return false;
    }
}
