// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the screen a vendor
// (system channel) notification opens. No such notification arrives here; an intent carrying
// extras "title", "summary" and "extraMap" (JSON text of the extras) is handed to
// onSysNoticeOpened when the screen is created.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || !(intent.hasExtra("title") || intent.hasExtra("summary") || intent.hasExtra("extraMap"))) {
            return;
        }
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                parseExtras(intent.getStringExtra("extraMap")));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);

    private static Map<String, String> parseExtras(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? null : json.get(key).toString());
            }
        } catch (JSONException e) {
            // extras that are not JSON are left out
        }
        return map;
    }
}
