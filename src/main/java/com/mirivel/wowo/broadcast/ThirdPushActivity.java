/*
 * Handles the push SDK's callback when a system notification is opened, and relaunches the app at
 * its splash screen with the notification's extras. onSysNoticeOpened starts HomeActivity and
 * SplashActivity as one stack, then finishes this activity; the lifecycle overrides only log.
 */
package com.mirivel.wowo.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.home.SplashActivity;

import java.util.Map;

import org.json.JSONObject;

public class ThirdPushActivity extends AndroidPopupActivity {

    private static final String TAG = "ThirdPushActivity";

    private TextView mTextView;

    public ThirdPushActivity() {
        LogUtils.v(TAG, "ThirdPushActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.v(TAG, "onCreate");
        mTextView = (TextView)findViewById(R.id.content_tv);

        // The vendor payload extra is only logged.
        String payload = getIntent().getStringExtra("vivo_payload");
        LogUtils.v(TAG, "onCreate payload:" + payload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.v(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.v(TAG, "onPause");
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        LogUtils.v(TAG, "title: " + title + ", content: " + summary + ", extMap: " + extMap);
        LogUtils.v(TAG, "curPid"+Process.myPid());

        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashIntent.setAction(Intent.ACTION_MAIN);
        // The extras map is passed on as a JSON string under "extraMap".
        splashIntent.putExtra("extraMap",new JSONObject(extMap).toString());

        Intent mainIntent = new Intent(this, HomeActivity.class);
        // startActivities puts the last intent on top, so SplashActivity shows first with
        // HomeActivity beneath it on the back stack.
        Intent[] intents = new Intent[]{mainIntent, splashIntent};
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivities(intents);
        // Finished so that this relay screen does not stay on the back stack.
        finish();
    }
}
