/*
 * Listens to MessageEvent and turns incoming one-to-one messages into a system notification while
 * no activity is started. update passes on only TIMMessage payloads. pushNotify drops own messages
 * and non-C2C conversations, then builds a Message through MessageFactory and picks the target. A
 * custom message opens the app's launch activity, and only when it asks for a push; any other
 * message opens ChatActivity for the sender. The title is the sender's nickname and the text is
 * the message summary, and each falls back to a generic new-message string.
 */
package com.tencent.qcloud.timchat.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.PushUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 应用在后台时，把收到的单聊消息显示为通知栏消息
 */
public class PushUtil implements Observer {

    private static final int NOTIFY_ID = 0x1d0;

    private static PushUtil instance;

    private PushUtil() {
    }

    /**
     * Also (re)attaches to the current MessageEvent, which is renewed after a logout.
     */
    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        // Observable.addObserver skips an observer that is already registered, so repeated calls
        // add no duplicate.
        MessageEvent.getInstance().addObserver(instance);
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other observables and other payload types are ignored.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            pushNotify((TIMMessage) data);
        }
    }

    private void pushNotify(TIMMessage msg) {
        // Own messages, other conversation types and anything while the app is visible are not
        // notified. Custom messages are notified only when they ask for it.
        if (msg.isSelf() || Foreground.get().isForeground() || msg.getConversation() == null
                || msg.getConversation().getType() != TIMConversationType.C2C) {
            return;
        }
        // A message the factory cannot map produces no notification.
        Message message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        Context context = MeiApplication.getContext();
        // For C2C the peer is the other user; it serves both as the nickname lookup key and as the
        // chat to open.
        String sender = msg.getConversation().getPeer();
        Intent intent;
        if (message instanceof CustomMessage) {
            if (!((CustomMessage) message).needPush()) {
                return;
            }
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return;
            }
        } else {
            intent = new Intent(context, ChatActivity.class);
            // ChatActivity reads the peer from "identify" and the conversation type from "type".
            intent.putExtra("identify", sender);
            intent.putExtra("type", TIMConversationType.C2C);
        }
        // Required because the activity is started from the application context, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty nickname falls back to the generic string below.
        String title = UserProfileMgr.getInstance().getIMUserProfile(sender).getNickName();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.im_new_message);
        }
        String content = message.getSummary();
        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.im_new_message);
        }
        // Request code 0 makes later notifications to the same target reuse one PendingIntent, so
        // FLAG_UPDATE_CURRENT swaps in the newest extras; FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        // The message timestamp is in seconds and setWhen takes milliseconds, hence the
        // multiplication by 1000L.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                PushUtils.PushChannel.CHANNEL_ID_CHAT_C2C)
                .setSmallIcon(R.drawable.user_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title + ":" + content)
                .setWhen(msg.timestamp() * 1000L)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The same id is used every time, so a new message replaces the shown notification
            // instead of adding another.
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
