/*
 * Receives push-SDK broadcasts. It sets the SDK's global context and platform, drops messages
 * whose JSON body has an ext object that PushUtils rejects, then routes the rest by action.
 * Pass-through messages go to the inherited onHandleCall, notification opens and removals are
 * unpacked from extras into the callbacks, and connection info feeds onConnectionStatusChanged.
 * onNotification saves qualifying task reminders to TaskPushDb.
 */
package com.mirivel.wowo.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalSetter;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.vip.AppRegister;
import com.alibaba.sdk.android.util.JSONUtils;
import com.taobao.accs.base.TaoBaseService;
import com.tencent.qcloud.timchat.utils.Foreground;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.task.bean.TaskPushBean;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.PushUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlMessageReceiver extends MessageReceiver {

    private static final String TAG = "AlMessageReceiver";

    //log打印
    static AmsLogger logger = AmsLogger.getLogger("MPS:MessageReceiver");

    /**
     * No super call is made, so every action this receiver handles is dispatched here; a null or
     * empty action skips all work after the global setup.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 设置全局的context
        AmsGlobalSetter.setAndroidAppContext(context);

        AmsGlobalSetter.setPlatform(SecurityBoxServiceFactory.getSecurityBoxService().getPlatform());

        // Read once per broadcast; the result only decides whether the system actions in the
        // branch below are logged.
        boolean vivo = AppRegister.a().b();

        String action = intent.getAction();
        if(!StringUtil.isEmpty(action)) {
            // canPush runs before the action is matched, so a rejected body skips every branch,
            // removals and connection events included, not just notifications.
            if(!canPush(context, intent)) {
                LogUtils.v(TAG, "通知跳过..");
                return;
            }

            // Any Throwable from the branches, such as a null extras bundle in the connect-info
            // case, is logged and swallowed here.
            try{
                if (TextUtils.equals("com.alibaba.sdk.android.push.RECEIVE", action)) {
                    //透传消息的处理
                    onHandleCall(context, intent);
                } else if (TextUtils.equals("com.alibaba.push2.action.NOTIFICATION_OPENED", action)) {
                    //通知的打开动作处理
                    String title = intent.getStringExtra("title");
                    String summary = intent.getStringExtra("summary");
                    String extraMap = intent.getStringExtra("extraMap");
                    // An absent extra defaults to 1, so the intent is treated as an opened
                    // notification with an action.
                    int openType = intent.getIntExtra("notificationOpenType", 1);
                    // 4: 无跳转动作
                    if (4 == openType) {
                        logger.d("notification opened without action");
                        onNotificationClickedWithNoAction(context, title, summary, extraMap);
                    } else {
                        logger.d("notification opened");
                        onNotificationOpened(context, title, summary, extraMap);
                    }
                } else if (TextUtils.equals("com.alibaba.push2.action.NOTIFICATION_REMOVED", action)) {
                    //删除通知的处理
                    String messageId = intent.getStringExtra("messageId");
                    onNotificationRemoved(context, messageId);
                    logger.d("Delete message! --" + messageId);
                } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION) ||
                        TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED) ||
                        TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED) ||
                        TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED) ||
                        TextUtils.equals(action, Intent.ACTION_USER_PRESENT) ||
                        TextUtils.equals(action, Intent.ACTION_POWER_CONNECTED) ||
                        TextUtils.equals(action, Intent.ACTION_POWER_DISCONNECTED)) {
                    if(vivo) {
                        logger.d("USER ACTION: " + action);
                    }
                } else if (TextUtils.equals(action, "com.taobao.accs.intent.action.CONNECTINFO")) {
                    Bundle bundle = intent.getExtras();
                    // The extra is cast to ConnectInfo; a missing key gives null and is skipped,
                    // while a wrong type throws into the outer catch.
                    TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) bundle.get("connect_info");
                    if (connectInfo != null){
                        onConnectionStatusChanged(connectInfo.connected);
                    }
                }

            } catch (Throwable e)  {
                logger.e("handle action error:", e);
            }
        }
    }

    /**
     * 判断是否可以进行通知推送（根据消息体中ext携带的参数判断）
     * @param context
     * @param intent
     * @return
     */
    private boolean canPush(Context context, Intent intent) {
        if(!intent.hasExtra("body")){
            return true;
        }

        String body = intent.getStringExtra("body");
        try {
            // A body that fails to parse, or lacks an ext object, also allows the message; only a
            // parsed ext map can block it.
            JSONObject jsonObject = new JSONObject(body);
            JSONObject js = jsonObject.getJSONObject("ext");
            return PushUtils.canPush(JSONUtils.toMap(js));
        } catch(JSONException e) {
            return true;
        }
    }

    /**
     * Keeps a task reminder only when extraMap has task_id and type, type is "18", and endTime
     * passes the check below; any other notification is ignored here.
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.v(TAG, "onNotification title: " + title + "|desc: " + summary + "|map: " + extraMap);
        if(extraMap != null && extraMap.containsKey("task_id") && extraMap.containsKey("type")) {
            if(!"18".equals(extraMap.get("type"))) {
                return;
            }
            // The title is written into the map passed in so TaskPushBean.parse reads it with the
            // other fields.
            extraMap.put("title", title);
            long endTime = NumberUtils.valueOf(extraMap.get("endTime"), 0L);
            // endTime falls back to 0, which is skipped, and must be at least 10,000 ms past now:
            // with now = 1,000,000, an endTime of 1,005,000 is dropped and 1,010,000 is saved.
            if(endTime !=0 && endTime >= System.currentTimeMillis() + 10000 ) {
                TaskPushDb.save(TaskPushBean.parse(extraMap));
            }
        }
    }

    /**
     * Only logs the payload and the foreground state; no screen is opened here.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.v(TAG, "onNotificationOpened title: " + title + "|summary: " + summary + "|extraMap: " + extraMap);
        LogUtils.v(TAG, "isForeground:" + Foreground.get().isForeground());
    }
}
