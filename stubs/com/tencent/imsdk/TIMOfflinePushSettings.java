// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMOfflinePushSettings, kept per user by
// LocalStore.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled = true;
    private Uri c2cSound;
    private Uri groupSound;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cSound;
    }

    public void setC2cMsgRemindSound(Uri uri) {
        c2cSound = uri;
    }

    public Uri getGroupMsgRemindSound() {
        return groupSound;
    }

    public void setGroupMsgRemindSound(Uri uri) {
        groupSound = uri;
    }
}
