/*
 * Shows the top-level settings menu, whose rows each open a sub-screen. Account safety, account
 * management, privacy, notifications and feedback open only when checkLoginTrue returns false. The
 * general and about rows open without that check. The exit button appears only for a logged-in
 * user and is rechecked in onResume, so it updates after the user logs in or out elsewhere.
 * Logging out happens only after the user confirms the exit dialog.
 */
package com.mirivel.wowo.android.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.settings.accountasfe.AccountSafeActivity;
import com.mirivel.wowo.android.user.LoginUtils;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.setting.AboutActivity;

public class SettingsActivity2 extends LifeActivity implements View.OnClickListener {
    private TextView mExitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();

    }

    private void initView() {
        findViewById(R.id.account_llc).setOnClickListener(this);
        findViewById(R.id.privacy_llc).setOnClickListener(this);
        findViewById(R.id.notify_llc).setOnClickListener(this);
        findViewById(R.id.common_llc).setOnClickListener(this);
        findViewById(R.id.feekback_llc).setOnClickListener(this);
        findViewById(R.id.about_llc).setOnClickListener(this);
        findViewById(R.id.account_mgr_llc).setOnClickListener(this);

        mExitTv = findViewById(R.id.exit_tv);
        mExitTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, because login state can change
        // while this screen is in the back stack.
        mExitTv.setVisibility(Utils.isLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_llc:
                ActivityUtils.startActivity(this, AboutActivity.class);
                break;
            case R.id.exit_tv:
                exitOnclick();
                break;
            case R.id.account_llc:// 账号安全
                if (!checkLoginTrue())
                    ActivityUtils.startActivity(this, AccountSafeActivity.class);
                break;
            case R.id.account_mgr_llc:// 账号管理
                if (!checkLoginTrue()) {
                    AccountMgrActivity.toNative(getContext());
                }
                break;
            case R.id.privacy_llc:// 隐私
                if (!checkLoginTrue())
                    ActivityUtils.startActivity(this, PrivacyActivity.class);
                break;
            case R.id.notify_llc:// 通知开关
                if (!checkLoginTrue())
                    ActivityUtils.startActivity(this, NotifySettingActivity.class);
                break;
            case R.id.common_llc:// 通用
                // The general screen opens without the login check, since none of its settings are
                // tied to an account.
                ActivityUtils.startActivity(this, CommonActivity.class);
                break;
            case R.id.feekback_llc:// 问题反馈
                if (!checkLoginTrue()) {
                    // Feedback opens a one-to-one chat with the fixed peer id "offical_notify".
                    ChatActivity.navToChat(this, "offical_notify", TIMConversationType.C2C);
                }
                break;

        }

    }

    private boolean checkLoginTrue() {
        // Returns the result of Utils.needLoginAlter. A true result blocks the sub-screen, and
        // every caller proceeds only on false.
        return Utils.needLoginAlter(this);
    }

    public void exitOnclick() {
        DialogFactory.createConfirmDialog(this, getString(R.string.tip_exit), getString(R.string.tip_exit_confirm_msg), new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog baseStyleDialog) {
                baseStyleDialog.dismiss();
                // Logs out only after the user confirms. Cancel just closes the dialog and keeps
                // the session.
                LoginUtils.loginOut(SettingsActivity2.this, true, true);
            }

            @Override
            public void cancel(BaseStyleDialog baseStyleDialog) {
                baseStyleDialog.dismiss();
            }
        }).show();
    }
}
