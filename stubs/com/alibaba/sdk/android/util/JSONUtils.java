// Stand-in for the Aliyun SDK utilities (com.alibaba.sdk.android.util): JSON helpers.
package com.alibaba.sdk.android.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    /**
     * The top-level keys with their values as parsed (String, Integer, Boolean, nested
     * JSONObject/JSONArray...); a JSON null becomes null. A null object gives null.
     */
    public static Map<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
