/*
 * Turns the custom data of an incoming push into three decisions: whether to show it, which
 * Android notification channel it goes to, and which screen opens when it is tapped. Each decision
 * switches on the payload's "type" code. canPush reads the matching switch from SettingUtils,
 * formatChannel builds a PushChannel, and handlePush returns a target array whose first element is
 * a TYPE_ constant and whose optional second element is an id. Separate view helpers start each
 * screen with the extras it reads, all through open. On Android 8.0 and later the channel ids that
 * PushChannel assigns exist only after initPushChannel has created them.
 */
package com.mirivel.wowo.util;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.alibaba.sdk.android.util.JSONUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.view.FMAlbumDetailActivity;
import com.mirivel.wowo.android.task.TaskEnableControl;
import com.mirivel.wowo.android.task.view.RichTabActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.sharepreference.SettingUtils;
import com.mirivel.wowo.view.setting.AboutActivity;
import com.mirivel.wowo.view.task.CoinPurseActivity;
import com.mirivel.wowo.view.task.FireTaskMsgActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送点击回调处理工具
 */
public class PushUtils {
    /**
     * Log tag for the LogUtils calls in this class and in PushChannel.
     */
    private static final String TAG = "PushUtils";

    /**
     * Values placed as the first element of the arrays handlePush returns; TYPE_CHECK_VERSION is
     * also sent as the action extra by checkVersion.
     */
    public final static String TYPE_VIEW_TASK = "VIEW_TASK";  //跳转任务
    public final static String TYPE_VIEW_USER = "TYPE_VIEW_USER"; //跳转用户详情
    public final static String TYPE_VIEW_FM = "TYPE_VIEW_FM";//专辑详情
    public final static String TYPE_CHECK_VERSION = "checkVersion";  //检查版本情况
    public final static String TYPE_COIN_PURSE = "COIN_PURSE";  //跳转金币储蓄罐
    public final static String TYPE_VIEW_MY_FANS = "TYPE_VIEW_MY_FANS";  //查看我的粉丝
    public final static String TYPE_TC_NOTIFY = "TC_NOTIFY";
    public final static String TYPE_PUSH_TC = "TYPE_PUSH_TC";  //跳转时光机详情
    public final static String TYPE_RICH_GET_LOVE = "richGetLove";
    public final static String TYPE_VIEW_SPACE_STATION = "VIEW_SPACE_STATION";  //跳转空间站
    public final static String TYPE_VIEW_SPACE_CONTENT = "VIEW_SPACE_CONTENT";  //跳转空间站稿件详情
    public final static String TYPE_VIEW_TOPIC_CONTENT = "VIEW_TOPIC_CONTENT";  //跳转圈子稿件详情
    public final static String TYPE_INVITE_WARD = "INVITE_WARD";
    public final static String TYPE_VIEW_TOPIC_HOME = "VIEW_TOPIC_HOME";  //查看圈子主页
    public final static String TYPE_SUBMIT_TASK_DETA = "SUBMIT_TASK_DETA";  //提交任务详情
    public final static String TYPE_SINGLE_CHAT = "SINGLE_CHAT";  //单聊

    public final static String TYPE_UN_KNOW = "UN_KNOW";
    /**
     * One shared array returned for every unrecognised or incomplete push, so each caller gets the
     * same instance and must not modify it.
     */
    public final static String[] UN_KNOW = new String[]{TYPE_UN_KNOW};

    /**
     * 根据传入类型跳转对应页面
     */
    public static void viewTask(Context appContext, String tid) {
        // Builds an explicit Intent with the task id under task_id and starts it through open with
        // the given context, as every view helper here does.
        Intent greatTask = new Intent(appContext, TaskDetailActivity.class);
        greatTask.putExtra("task_id", tid);
        open(appContext, greatTask);
    }

    public static void viewUser(Context appContext, String uid) {
        // The user id travels under the toUid extra.
        Intent user = new Intent(appContext, PersonHomeActivity.class);
        user.putExtra("toUid", uid);
        open(appContext, user);
    }

    public static void viewFM(Context appContext, String albumId) {
        // The album id travels under the albumId extra.
        Intent albumDetail = new Intent(appContext, FMAlbumDetailActivity.class);
        albumDetail.putExtra("albumId", albumId);
        open(appContext, albumDetail);
    }

    public static void viewActivity(Context appContext, String key, String value, Class aty) {
        // A null key opens the activity with no extras; a non-null key with a null value still
        // puts a null String extra.
        Intent activityIntent = new Intent(appContext, aty);
        if (key != null)
            activityIntent.putExtra(key, value);
        open(appContext, activityIntent);
    }

    public static void viewActivity(Context appContext, String[] key, String[] value, Class aty) {
        // Pairs key[i] with value[i]. value must be at least as long as key or the loop throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored. If either array is null,
        // no extras are added.
        Intent activityIntent = new Intent(appContext, aty);
        if (key != null && value != null) {
            for (int i = 0; i < key.length; i++) {
                activityIntent.putExtra(key[i], value[i]);
            }
        }
        open(appContext, activityIntent);
    }

    public static void checkVersion(Context appContext) {
        // Sends the same checkVersion string that handlePush returns for type "6".
        Intent newVersion = new Intent(appContext, AboutActivity.class);
        newVersion.putExtra("action", TYPE_CHECK_VERSION);
        open(appContext, newVersion);
    }

    public static void viewRichList(Context context) {
        // to_mime is a boolean extra, unlike the String ids the other helpers pass.
        Intent list = new Intent(context, RichTabActivity.class);
        list.putExtra("to_mime", true);
        open(context, list);
    }

    public static void viewTcDetail(Context context, String id) {
        // broadcastId is the same key handlePush reads for TYPE_PUSH_TC.
        Intent tcDetail = new Intent(context, TimeChineActivity.class);
        tcDetail.putExtra("broadcastId", id);
        open(context, tcDetail);
    }

    public static void openSingleChat(Context context, String identify) {
        LogUtils.v(TAG, "单聊: " + identify);
        Class cls;
        // A switch on a String throws NullPointerException when identify is null. Two fixed
        // identifiers open dedicated screens and any other value opens ChatActivity; for example,
        // "coin_purse" opens CoinPurseActivity and "u123" opens ChatActivity.
        switch (identify) {
            default:
                cls = ChatActivity.class;
                break;
            case "task_notify":
                cls = FireTaskMsgActivity.class;
                break;
            case "coin_purse":
                cls = CoinPurseActivity.class;
                break;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("identify", identify);
        // Every target, including the two dedicated screens, gets the C2C conversation type.
        intent.putExtra("type", TIMConversationType.C2C);
        open(context, intent);
    }

    private static void open(Context context, Intent intent) {
        // Single exit point for every view helper; it adds no flags and catches nothing, so a
        // failed start propagates to the caller.
        context.startActivity(intent);
    }

    public static String[] handlePush(String extra) {
        // A null or empty payload yields UN_KNOW without parsing.
        if (TextUtils.isEmpty(extra)) {
            return UN_KNOW;
        }
        try {
            // Parses the payload itself as the JSON object, not a nested "extras" field as canPush
            // and formatChannel do, and flattens it into a map.
            Map<String, Object> raw = JSONUtils.toMap(new JSONObject(extra));
            Map<String, String> params = new HashMap<>();
            if (raw != null) {
                for (Map.Entry<String, Object> entry : raw.entrySet()) {
                    Object value = entry.getValue();
                    // String.valueOf turns every value into text so the Map overload can compare
                    // codes as strings; a numeric type 17 becomes "17". A null value stays null.
                    params.put(entry.getKey(), value == null ? null : String.valueOf(value));
                }
            }
            return handlePush(params);
        } catch (JSONException e) {
            // Malformed JSON falls through to UN_KNOW.
            e.printStackTrace();
        }
        return UN_KNOW;
    }

    /**
     * 推送通知 自定义数据处理
     */
    public static String[] handlePush(Map<String, String> params) {
        // A null or empty map, or a missing type, gives UN_KNOW.
        if (params == null || params.size() == 0) {
            return UN_KNOW;
        }
        String type = params.get("type");
        if (TextUtils.isEmpty(type)) {
            return UN_KNOW;
        }
        String[] data;
        String contentType;
        switch (type) {
            case "17":
                data = targetTo(TYPE_SINGLE_CHAT, params.get("uid"), UN_KNOW);
                break;
            case "2":
            case "3":
            case "13":
                // Falls back to the task detail when completeLogId is null or empty. The fallback
                // array is built as is, so with none of taskId, task_id or taskid present it is
                // {VIEW_TASK, null}. Example: {type:"3", taskId:"88"} gives {VIEW_TASK, "88"}.
                data = targetTo(TYPE_SUBMIT_TASK_DETA, params.get("completeLogId"),
                        new String[]{TYPE_VIEW_TASK, params.get(getTaskId(params))});
                break;
            case "5":
            case "18":
                // getTaskId picks which key to read. With none present the id is null and the
                // result is UN_KNOW.
                data = targetTo(TYPE_VIEW_TASK, params.get(getTaskId(params)), UN_KNOW);
                break;
            case "4":
                data = new String[]{TYPE_RICH_GET_LOVE};
                break;
            case "6":
                data = new String[]{TYPE_CHECK_VERSION};
                break;
            case "10":
                // The second element is a fixed "-1", not an id from the payload.
                data = new String[]{TYPE_TC_NOTIFY, "-1"};
                break;
            case "1":
                data = new String[]{TYPE_INVITE_WARD};
                break;
            case "14":
            case "15":
            case "16":
                data = new String[]{TYPE_COIN_PURSE};
                break;
            case "9":
                data = new String[]{TYPE_VIEW_MY_FANS};
                break;
            case "7":
            case "8":
            case "11":
            case "12":
            case "19":
            case "25":
                // 根据稿件类型跳转空间稿件、圈子稿件或时光机详情
                contentType = params.get("contentType");
                if ("10".equals(contentType)) {
                    data = targetTo(TYPE_VIEW_SPACE_CONTENT, params.get("articleId"), UN_KNOW);
                } else if ("12".equals(contentType)) {
                    data = targetTo(TYPE_VIEW_TOPIC_CONTENT, params.get("articleId"), UN_KNOW);
                } else {
                    data = targetTo(TYPE_PUSH_TC, params.get("broadcastId"), UN_KNOW);
                }
                break;
            case "20": //跳转空间详情
            case "22":
                // Types 20 and 22 take fromUid as the id, while 23 and 29 below take spaceId, all
                // under VIEW_SPACE_STATION.
                data = targetTo(TYPE_VIEW_SPACE_STATION, params.get("fromUid"), UN_KNOW);
                break;
            case "23": //跳转空间详情
                data = targetTo(TYPE_VIEW_SPACE_STATION, params.get("spaceId"), UN_KNOW);
                break;
            case "29": //跳转空间详情
                data = targetTo(TYPE_VIEW_SPACE_STATION, params.get("spaceId"), UN_KNOW);
                break;
            case "21": //跳转稿件详情
                data = targetTo(TYPE_VIEW_SPACE_CONTENT, params.get("articleId"), UN_KNOW);
                break;
            default:
                // Codes not listed, such as "24", yield UN_KNOW.
                data = UN_KNOW;
                break;
        }
        return data;
    }

    private static String[] targetTo(String aty, String id, String[] defaultClaz) {
        // An id that TextUtil reports empty returns defaultClaz unchanged, which most callers pass
        // as the shared UN_KNOW. Otherwise it returns a new two-element array.
        if (TextUtil.isEmpty(id)) {
            return defaultClaz;
        } else {
            return new String[]{aty, id};
        }
    }

    public static boolean canPush(String extra) {
        try {
            // Expects the custom data as a JSON string under "extras". A missing field or bad JSON
            // at either level lands in the catch and returns true, so the notification is shown.
            String extras = new JSONObject(extra).getString("extras");
            Map<String, Object> params = JSONUtils.toMap(new JSONObject(extras));
            return canPush(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取推送开关
     */
    public static boolean canPush(Map<String, Object> params) {
        // A null or empty map blocks the push, the opposite of the string overload's result on a
        // parse failure.
        if (params == null || params.size() == 0) {
            return false;
        }

        // Concatenation turns a missing type into "null" and a number into its text. A missing
        // type therefore passes the isEmpty check below and reaches default, which allows the
        // push.
        String type = params.get("type") + "";
        // PushFlag equal to "1" suppresses the push before any per-type setting is read.
        if (params.containsKey("PushFlag") && "1".equals(params.get("PushFlag"))) {
            return false;
        }
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        switch (type) {
            case "17":
                return SettingUtils.getNotifySingleChatIsOn(MeiApplication.getContext());
            case "6":
                return true;
            case "7":
            case "8":
                return SettingUtils.getNotifyGetReplyIsOn(MeiApplication.getContext());
            case "9": //有新粉丝关注
                return SettingUtils.getNotifyGetFanseIsOn(MeiApplication.getContext());
            case "10":
                return true;
            case "11":
            case "12":
                return SettingUtils.getNotifyGetLikeIsOn(MeiApplication.getContext());
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "13":
            case "14":
            case "15":
            case "16":
            case "18":
                // Task and coin types need both the task feature enabled and the coin purse switch
                // on; either one off blocks the push.
                if (!TaskEnableControl.isEnable(MeiApplication.getContext())) {
                    return false;
                }
                return SettingUtils.getNotifyCoinPurseIsOn(MeiApplication.getContext());
            case "19":
                return SettingUtils.getNotifyTCPushIsOn(MeiApplication.getContext());
            case "20":
            case "21":
            case "22":
            case "23":
            case "29":
                return SettingUtils.getNotifySpaceIsOn(MeiApplication.getContext());
            // Types "6" and "10" and unlisted codes such as "25" are always allowed.
            default:
                return true;
        }
    }


    /**
     * Returns the key name to look up, not the id. The order is taskId, then task_id, then
     * "taskid" even when it is absent, in which case params.get returns null. params must be
     * non-null.
     */
    public static String getTaskId(Map<String, String> params) {
        String taskid;
        if (params.containsKey("taskId")) {
            taskid = "taskId";
        } else if (params.containsKey("task_id")) {
            taskid = "task_id";
        } else {
            taskid = "taskid";
        }
        return taskid;
    }

    public static PushChannel formatChannel(String extra) {
        try {
            // Reads the same nested "extras" layout as canPush(String).
            String extras = new JSONObject(extra).getString("extras");
            Map params = JSONUtils.toMap(new JSONObject(extras));
            if (params == null || params.size() == 0) {
                return new PushChannel(null);
            }

            // A missing type becomes "null", which matches no case in configChannel and leaves the
            // default channel; any parse failure also gives the default.
            String type = params.get("type") + "";
            return new PushChannel(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PushChannel(null);
    }

    /**
     * Holds a notification channel id and display name. The one-argument constructor derives both
     * from a push type; the two-argument one takes them directly and leaves type null.
     */
    public static class PushChannel {
        public final static String CHANNEL_ID_DEFAULT = "default";
        public final static String CHANNEL_NAME_DEFAULT = "推送消息";
        public final static String CHANNEL_ID_TASK = "task";
        public final static String CHANNEL_NAME_TASK = "零钱包消息";
        public final static String CHANNEL_ID_CHAT_C2C = "chat_c2c";
        public final static String CHANNEL_NAME_CHAT_C2C = "聊天消息";
        public final static String CHANNEL_ID_TIME_MACHINE = "time_machine";
        public final static String CHANNEL_NAME_TIME_MACHINE = "时光机推送";
        public final static String CHANNEL_ID_DYNAMIC = "dynamic";
        public final static String CHANNEL_NAME_DYNAMIC = "我的动态";
        /**
         * Defaults kept when the type is null or matches no case.
         */
        private String id = CHANNEL_ID_DEFAULT;
        private String name = CHANNEL_NAME_DEFAULT;
        private String type;

        public PushChannel(String type) {
            LogUtils.v(TAG, "PushChannel:" + type);
            this.type = type;
            // configChannel runs only here, so id and name follow the type given at construction
            // unless setId or setName change them.
            configChannel();
        }

        public PushChannel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        private void configChannel() {
            if (type != null) {
                // Example: type "19" gives time_machine, while "6" matches no case and keeps the
                // default channel. Every id assigned here is one that initPushChannel creates.
                switch (type) {
                    case "17":
                        id = CHANNEL_ID_CHAT_C2C;
                        name = CHANNEL_NAME_CHAT_C2C;
                        break;
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "13":
                    case "14":
                    case "15":
                    case "16":
                    case "18":
                        id = CHANNEL_ID_TASK;
                        name = CHANNEL_NAME_TASK;
                        break;
                    case "7":
                    case "8":
                    case "9":
                    case "10":
                    case "11":
                    case "12":
                    case "20":
                    case "21":
                    case "22":
                    case "23":
                    case "25":
                    case "29":
                        id = CHANNEL_ID_DYNAMIC;
                        name = CHANNEL_NAME_DYNAMIC;
                        break;
                    case "19":
                        id = CHANNEL_ID_TIME_MACHINE;
                        name = CHANNEL_NAME_TIME_MACHINE;
                        break;
                }
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static void initPushChannel(Context context) {
        // Notification channels exist only from Android 8.0; below that nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager man = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            ArrayList<PushChannel> configs = new ArrayList<>();
            // Uses the two-argument constructor so no type mapping runs. The five ids here cover
            // every id configChannel can assign.
            configs.add(new PushChannel(PushChannel.CHANNEL_ID_DEFAULT, PushChannel.CHANNEL_NAME_DEFAULT));
            configs.add(new PushChannel(PushChannel.CHANNEL_ID_TASK, PushChannel.CHANNEL_NAME_TASK));
            configs.add(new PushChannel(PushChannel.CHANNEL_ID_CHAT_C2C, PushChannel.CHANNEL_NAME_CHAT_C2C));
            configs.add(new PushChannel(PushChannel.CHANNEL_ID_TIME_MACHINE, PushChannel.CHANNEL_NAME_TIME_MACHINE));
            configs.add(new PushChannel(PushChannel.CHANNEL_ID_DYNAMIC, PushChannel.CHANNEL_NAME_DYNAMIC));
            for (PushChannel pushChannel : configs) {
                NotificationChannel channel = new NotificationChannel(pushChannel.getId(),
                        pushChannel.getName(), NotificationManager.IMPORTANCE_HIGH);
                man.createNotificationChannel(channel);
            }
        }
    }

    public static boolean autoCheckNotificationPermission(Context context) {
        // Above KitKat it defers to the real check; on KitKat and below it reports true without
        // checking.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return checkNotificationPermission(context);
        }
        return true;
    }

    public static boolean checkNotificationPermission(Context context) {
        boolean notificationPermission = isNotificationEnabled(context);
        return notificationPermission;
    }

    /**
     * 检查是否开启了该应用的通知权限
     *
     * @return 有权限返回true
     */
    public static boolean isNotificationEnabled(Context context) {
        // From KitKat on, the support library answers directly, so the reflection path below runs
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationManagerCompat notification = NotificationManagerCompat.from(context);
            return notification.areNotificationsEnabled();
        }


        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class<?> appOpsClass = null;
        try {
            // 低版本通过反射调用 AppOpsManager.checkOpNoThrow 检查通知权限
            appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // MODE_ALLOWED means enabled. Any other mode, or any reflection failure caught below,
            // gives false.
            return ((Integer) (checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 跳转到应用通知设置页
    public static void gotoSet(Context context) {
        Intent intent = new Intent();
        // 8.0 and later pass the package through the platform extra. 5.0 to 7.x use the
        // app_package and app_uid extras on the same action, and older versions open the app
        // details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the settings screen cannot be started, the error is logged and a toast tells the
            // user the manual steps.
            ToastUtil.refreshToast("跳转失败,请手动前往设置->应用->卧卧->通知权限打开");
        }
    }

    public static void updateAliPushRemind() {
        // Both settings are read at call time, so this must be called again after either one
        // changes.
        boolean pushShockIsOn = SettingUtils.getPushShockIsOn(MeiApplication.getContext());
        boolean pushVoiceIsOn = SettingUtils.getPushVoiceIsOn(MeiApplication.getContext());
        // 1: 震动, 2: 声音, 3: 震动和声音, 0: 无提醒
        int remindMode;
        // Example: vibrate on and sound off gives remindMode 1.
        if (pushShockIsOn && pushVoiceIsOn) {
            remindMode = 3;
        } else if (pushShockIsOn) {
            remindMode = 1;
        } else if (pushVoiceIsOn) {
            remindMode = 2;
        } else {
            remindMode = 0;
        }

        BasicCustomPushNotification customPushNotification = new BasicCustomPushNotification();
        // Notifications are built even while the app is in the foreground.
        customPushNotification.setBuildWhenAppInForeground(true);
        customPushNotification.setRemindType(remindMode);
        customPushNotification.setServerOptionFirst(false);
        customPushNotification.setStatusBarDrawable(R.drawable.icon);
        // The same style object is registered under ids 1 to 6 and 90, so all of these ids share
        // the current remind mode and status bar icon.
        CustomNotificationBuilder.getInstance().setCustomNotification(1, customPushNotification);
        CustomNotificationBuilder.getInstance().setCustomNotification(2, customPushNotification);
        CustomNotificationBuilder.getInstance().setCustomNotification(3, customPushNotification);
        CustomNotificationBuilder.getInstance().setCustomNotification(4, customPushNotification);
        CustomNotificationBuilder.getInstance().setCustomNotification(5, customPushNotification);
        CustomNotificationBuilder.getInstance().setCustomNotification(6, customPushNotification);
        CustomNotificationBuilder.getInstance().setCustomNotification(90, customPushNotification);
    }
}
