/*
 * Offers four mute durations for a user, whose name appears in the title bar, and returns the
 * choice to the caller as a millisecond count in the extra "date". Each button calls selectDate,
 * which sets RESULT_OK and finishes at once, so there is no confirm step.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.view.base.LifeActivity;

/**
 * +---------------------------------------------------------------
 * <p>
 * 设置用户禁言的时间
 * </p>
 * +---------------------------------------------------------------
 */
public class SetSpeakLimitActivity extends LifeActivity implements View.OnClickListener {

    public static void toNative(final Activity activity, final String name, final int requestCode) {
        Intent intent = new Intent(activity, SetSpeakLimitActivity.class);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_set_speak_limit);
        initView();
    }

    private void initView() {
        ((WowoBar) findViewById(R.id.wowobar)).mTitleTv.setText(getIntentStringValue("name"));
        findViewById(R.id.select_1).setOnClickListener(this);
        findViewById(R.id.select_3).setOnClickListener(this);
        findViewById(R.id.select_7).setOnClickListener(this);
        findViewById(R.id.select_ever).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_1:
                selectDate(1);
                break;
            case R.id.select_3:
                selectDate(3);
                break;
            case R.id.select_7:
                selectDate(7);
                break;
            case R.id.select_ever:
                // -1 stands for a permanent mute, and selectDate passes it through unchanged.
                selectDate(-1);
                break;
        }
    }

    private void selectDate(int i) {
        long timeOut;
        if (i == -1) {
            timeOut = -1;
        } else {
            // Converts days to milliseconds. For 7 days this gives 7 × 86,400,000 = 604,800,000.
            // The product is computed in int before it is stored in the long.
            timeOut = i * 24 * 60 * 60 * 1000;
        }
        // Callers read the long extra "date", where -1 means the mute has no end.
        setResult(Activity.RESULT_OK, new Intent().putExtra("date", timeOut));
        finish();
    }
}
