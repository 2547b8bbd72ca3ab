// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the push channel.
// There is no push server: register succeeds with a device id made and kept on this device,
// account and tag bindings are kept here and answered through the callbacks, and no remote
// push ever arrives.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {

    /** Target type of tag calls: the tags belong to this device. */
    public static final int DEVICE_TARGET = 1;

    private static final String PREFS = "alicloud_push_stub";
    private static final String KEY_DEVICE_ID = "deviceId";

    private final Set<String> mDeviceTags = new LinkedHashSet<>();
    private String mDeviceId;
    private String mAccount;
    private int mLogLevel;

    /**
     * PushServiceFactory hands out the one instance.
     */
    public CloudPushService() {
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public synchronized void register(Context context, CommonCallback callback) {
        if (mDeviceId == null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            mDeviceId = id;
        }
        if (callback != null) {
            callback.onSuccess("success");
        }
    }

    /**
     * Null until register has succeeded.
     */
    public synchronized String getDeviceId() {
        return mDeviceId;
    }

    public synchronized void bindAccount(String account, CommonCallback callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onFailed("ACCOUNT_EMPTY", "account is empty");
            }
            return;
        }
        mAccount = account;
        if (callback != null) {
            callback.onSuccess(account);
        }
    }

    public synchronized void unbindAccount(CommonCallback callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        mAccount = null;
        if (callback != null) {
            callback.onSuccess("success");
        }
    }

    public synchronized void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (!checkTarget(target, callback)) {
            return;
        }
        if (tags != null) {
            mDeviceTags.addAll(Arrays.asList(tags));
        }
        if (callback != null) {
            callback.onSuccess("success");
        }
    }

    public synchronized void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (!checkTarget(target, callback)) {
            return;
        }
        if (tags != null) {
            mDeviceTags.removeAll(Arrays.asList(tags));
        }
        if (callback != null) {
            callback.onSuccess("success");
        }
    }

    /**
     * Answers the bound tags joined by commas, or an empty string when there are none.
     */
    public synchronized void listTags(int target, CommonCallback callback) {
        if (!checkTarget(target, callback)) {
            return;
        }
        if (callback != null) {
            callback.onSuccess(TextUtils.join(",", mDeviceTags));
        }
    }

    private boolean checkTarget(int target, CommonCallback callback) {
        if (!checkRegistered(callback)) {
            return false;
        }
        if (target != DEVICE_TARGET) {
            if (callback != null) {
                callback.onFailed("TARGET_NOT_SUPPORTED", "only device tags are kept");
            }
            return false;
        }
        return true;
    }

    private boolean checkRegistered(CommonCallback callback) {
        if (mDeviceId == null) {
            if (callback != null) {
                callback.onFailed("NOT_REGISTERED", "register has not succeeded yet");
            }
            return false;
        }
        return true;
    }
}
