/*
 * Activity that shows the audio reading layout and has no message or network handling of its own.
 */
package com.mirivel.wowo.android.ireader.view;

import android.os.Bundle;
import android.os.Message;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class BookAudioActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_audio);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int what, String json) {
        // Returns null for every request code, so no response is ever parsed into an object.
        return null;
    }
}
