/*
 * A String-to-String HashMap that ignores null values and offers chainable puts for building event
 * parameter maps.
 */
package com.mirivel.wowo.android.logcollect;

import java.util.HashMap;

public class NoNullValueHashMap extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        // A null value leaves any existing mapping for the key unchanged instead of removing it.
        if (value == null) {
            return null;
        }
        return super.put(key, value);
    }

    public NoNullValueHashMap put2(String key, String value) {
        put(key, value);
        return this;
    }

    /**
     * Stores the action under the "behavior" key and returns this map for chaining.
     */
    public NoNullValueHashMap pubAction(String action) {
        put("behavior", action);
        return this;
    }
}
