/*
 * Runs a QQ or WeChat login in an activity that opens and closes with the activity_enter_nothing
 * animation, showing a dialog while the base class drives the third-party flow. toNative starts it
 * with the chosen action, which onCreate passes to attemptLoginByQQOrWeiChat. Errors and
 * cancellation close it at once. A state change to 4 closes it after a delay if the state is still
 * 4, and a touch-down while the state is 1 or 4 closes it immediately.
 */
package com.mirivel.wowo.android.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.login.BaseLoginActivity;
import com.mirivel.wowo.view.login.LoginActivity2;

public class TransparentThirdLoginActivity extends BaseLoginActivity {

    /**
     * Static entry point. The action int is put under "action" and read back in onCreate.
     */
    public static void toNative(Activity activity,int action) {
        Intent intent = new Intent(activity,TransparentThirdLoginActivity.class);
        intent.putExtra("action",action);
        activity.startActivity(intent);
        // Replaces the default opening transition with the no-op animation; finish() does the same
        // on exit.
        activity.overridePendingTransition(R.anim.activity_enter_nothing, R.anim.activity_enter_nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
        // If the intent carries no "action" extra, QQ login is used.
        attemptLoginByQQOrWeiChat(getIntent().getIntExtra("action",LoginActivity2.ACTION_QQ_LOGIN));
        View decorView = getWindow().getDecorView();
        LogUtils.v(TAG,"onCreate decorView:"+decorView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked 500 ms after each resume; the dialog is dismissed only if the state is 4 by
        // then.
        mHandler.postDelayed(() -> {
            if (mThirdLoginState == 4) {
                dismissDialog();
            }
        },500);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that leaving uses the same no-op animation as entering.
        overridePendingTransition(R.anim.activity_enter_nothing, R.anim.activity_enter_nothing);
    }

    @Override
    protected void notifyError(String info) {
        super.notifyError(info);
        // Any error reported through the base class also closes this screen, after the base
        // handling runs.
        finish();
    }

    @Override
    protected void onAttemptLoginByQQOrWeiChatCancel() {
        finish();
    }

    @Override
    protected void onThirdLoginStateChange(int state) {
        super.onThirdLoginStateChange(state);
        if(state == 4) {
           // Waits 1600 ms and checks the state again, so a state that moved away from 4 meanwhile
           // keeps the screen open.
           mHandler.postDelayed(() -> {
                if (mThirdLoginState == 4) {
                    finish();
                }
            },800*2);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested. The event is still dispatched normally after finish is
        // requested.
        if(ev.getAction() == MotionEvent.ACTION_DOWN &&
                (mThirdLoginState == 1 ||
                        mThirdLoginState == 4)) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
