/*
 * Shows the offline push settings screen. It asks the IM SDK for the current
 * TIMOfflinePushSettings, and only when the fetch succeeds does it wire three LineControllerView
 * switches to them. Each switch writes its state into the one shared settings object and sends the
 * whole object back with setOfflinePushSettings, so changes made on different rows add up. Until
 * the fetch succeeds, the switches have no listeners.
 */
package com.tencent.qcloud.timchat.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.mirivel.wowo.R;
import com.mirivel.wowo.view.base.LifeActivity;

/**
 * 消息设置
 */
public class MessageNotifySettingActivity extends LifeActivity {
    private String TAG = MessageNotifySettingActivity.class.getSimpleName();
    /**
     * Null until onSuccess. The listeners are created only after it is assigned, so they always
     * see a value.
     */
    TIMOfflinePushSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_setting);

        // One sound Uri is used for both the one-to-one and the group reminder.
        final Uri notifyMusic = Uri.parse("android.resource://com.tencent.qcloud.timchat/2131689473");


        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                settings = timOfflinePushSettings;

                LineControllerView pushView = findViewById(R.id.messagePush);
                // The initial state is set before the listener is attached, so this setChecked
                // cannot reach the listener and trigger a write back.
                pushView.setSwitch(settings.isEnabled());
                pushView.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        settings.setEnabled(b);
                        TIMManager.getInstance().setOfflinePushSettings(settings);
                    }
                });

                LineControllerView c2cView = findViewById(R.id.c2cMusic);
                // A non-null reminder sound counts as switched on.
                c2cView.setSwitch(settings.getC2cMsgRemindSound() != null);
                c2cView.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // On stores notifyMusic and off stores null, matching the null check used
                        // to read the state above.
                        settings.setC2cMsgRemindSound(b?notifyMusic:null);
                        TIMManager.getInstance().setOfflinePushSettings(settings);
                    }
                });

                LineControllerView groupView = findViewById(R.id.groupMusic);
                groupView.setSwitch(settings.getGroupMsgRemindSound() != null);
                groupView.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Same rule as the one-to-one row, applied to the group reminder sound.
                        settings.setGroupMsgRemindSound(b?notifyMusic:null);
                        TIMManager.getInstance().setOfflinePushSettings(settings);
                    }
                });
            }
        });

    }
}
