// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): base receiver of the
// push broadcasts, whose callbacks the app overrides. No remote push ever arrives; a test (or the
// app) drives it with these broadcasts:
//   "com.alibaba.sdk.android.push.RECEIVE": a notification; extra "body" holds JSON
//       {"title": "...", "summary": "...", "ext": {...}} -> onNotification(title, summary, ext)
//   "com.alibaba.push2.action.NOTIFICATION_OPENED": extras "title", "summary", "extraMap" (JSON
//       text), "notificationOpenType" (4 = no action) -> onNotificationOpened or
//       onNotificationClickedWithNoAction
//   "com.alibaba.push2.action.NOTIFICATION_REMOVED": extra "messageId" -> onNotificationRemoved
//   "com.taobao.accs.intent.action.CONNECTINFO": extra "connect_info" (TaoBaseService.ConnectInfo)
//       -> onConnectionStatusChanged
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.util.JSONUtils;
import com.taobao.accs.base.TaoBaseService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    static final String ACTION_CONNECT_INFO = "com.taobao.accs.intent.action.CONNECTINFO";
    private static final int OPEN_TYPE_NO_ACTION = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            onHandleCall(context, intent);
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            String title = intent.getStringExtra("title");
            String summary = intent.getStringExtra("summary");
            String extraMap = intent.getStringExtra("extraMap");
            if (intent.getIntExtra("notificationOpenType", 1) == OPEN_TYPE_NO_ACTION) {
                onNotificationClickedWithNoAction(context, title, summary, extraMap);
            } else {
                onNotificationOpened(context, title, summary, extraMap);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if (ACTION_CONNECT_INFO.equals(action)) {
            Bundle extras = intent.getExtras();
            Object info = extras != null ? extras.get("connect_info") : null;
            if (info instanceof TaoBaseService.ConnectInfo) {
                onConnectionStatusChanged(((TaoBaseService.ConnectInfo) info).connected);
            }
        }
    }

    /**
     * Reads the notification out of the "body" extra and hands it to onNotification. A body that
     * is missing or not JSON is dropped.
     */
    protected void onHandleCall(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        if (body == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            Map<String, String> ext = new HashMap<>();
            JSONObject extJson = json.optJSONObject("ext");
            if (extJson != null) {
                for (Map.Entry<String, Object> e : JSONUtils.toMap(extJson).entrySet()) {
                    ext.put(e.getKey(), e.getValue() != null ? String.valueOf(e.getValue()) : null);
                }
            }
            onNotification(context, json.optString("title", null), json.optString("summary", null), ext);
        } catch (JSONException e) {
            // not a notification body
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onConnectionStatusChanged(boolean connected) {
    }
}
