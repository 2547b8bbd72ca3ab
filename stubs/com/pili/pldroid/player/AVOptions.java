// Stand-in for the PLDroid player's AVOptions (com.pili.pldroid.player.AVOptions): a key/value holder
// of player options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Object> mOptions = new HashMap<>();

    public void setInteger(String key, int value) {
        mOptions.put(key, value);
    }

    public void setString(String key, String value) {
        mOptions.put(key, value);
    }
}
