// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): notification styles
// by id, as the app registers them.
package com.alibaba.sdk.android.push.notification;

import java.util.HashMap;
import java.util.Map;

public class CustomNotificationBuilder {

    private static final CustomNotificationBuilder sInstance = new CustomNotificationBuilder();

    private final Map<Integer, BasicCustomPushNotification> mNotifications = new HashMap<>();

    private CustomNotificationBuilder() {
    }

    public static CustomNotificationBuilder getInstance() {
        return sInstance;
    }

    public synchronized boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        if (notification == null) {
            return false;
        }
        mNotifications.put(id, notification);
        return true;
    }
}
