/*
 * Forwards intents with the login change action to an OnLoginChange listener; register it with
 * getLoginChangeFilter so the action strings match.
 */
package com.mirivel.wowo.android.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginChangeReceiver extends BroadcastReceiver {

    protected OnLoginChange mOnLoginChange;

    public LoginChangeReceiver(OnLoginChange onLoginChange) {
        mOnLoginChange = onLoginChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are dropped, and a null listener makes the receiver do
        // nothing.
        if ("login_change_action".equals(intent.getAction())) {
            if (mOnLoginChange != null) {
                mOnLoginChange.onLoginChange(intent);
            }
        }
    }

    public static IntentFilter getLoginChangeFilter() {
        return new IntentFilter("login_change_action");
    }

    public interface OnLoginChange {
        void onLoginChange(Intent intent);
    }
}
