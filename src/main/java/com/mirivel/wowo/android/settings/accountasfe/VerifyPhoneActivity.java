/*
 * Shows the phone-verification layout, and does nothing with network callbacks or messages.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.os.Bundle;
import android.os.Message;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class VerifyPhoneActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone2);
    }

    @Override
    protected Object parseJson(int what, String json) {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
    }
}
