/*
 * Shows the privacy screen, whose only row opens the blacklist. The screen sends no requests of
 * its own, so its message and parse hooks do nothing.
 */
package com.mirivel.wowo.android.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qcloud.timchat.ui.BlackListActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class PrivacyActivity extends BaseNetActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    private void initView() {
        findViewById(R.id.black_list_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_list_ll:
                ActivityUtils.startActivity(this, BlackListActivity.class);
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int action, String responseString) {
        // With no requests made from this screen, there is no response to parse.
        return null;
    }
}
