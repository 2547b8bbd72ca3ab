/*
 * Base for debug screens: it reports each page's creation and destruction to
 * DebugBehaviorRecordHelp under TAG, ignores handler messages, and returns JSON unparsed.
 */
package com.mirivel.wowo.view.debug;

import android.os.Bundle;
import android.os.Message;

import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.debug.bean.DebugBehaviorRecordHelp;

public abstract class BaseDebugActivity extends BaseNetActivity {

    /**
     * Subclasses override this to attach parameters to the creation record.
     */
    protected String onPageCreateRecordParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugBehaviorRecordHelp.get().onPageCreate(TAG, onPageCreateRecordParams());
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int tag, String json) {
        return json;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugBehaviorRecordHelp.get().onPageDestroy(TAG);
    }
}
