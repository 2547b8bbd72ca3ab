/*
 * An insertion-ordered map of log fields that skips null and empty-string values, allows chained
 * puts, and prints itself as JSON text.
 */
package com.mirivel.wowo.android.logcollect;

import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LogBean extends LinkedHashMap<String, Object>{

    @Override
    public Object put(String key, Object value) {
        // A skipped value is not stored, and any earlier value under the same key stays in place.
        if(value == null) return null;
        if(value instanceof String && TextUtil.isEmpty((String) value)) return null;
        return super.put(key, value);
    }


    public LogBean put2(String key, Object value){
        put(key, value);
        return this;
    }

    public LogBean pubAction(String action){
        return put2("behavior", action);
    }

    @Override
    public String toString() {
        // A comma is appended after the JSON object text.
        return new JSONObject(this).toString() + ",";
    }

}
