/*
 * Builds player options for live streaming, with a 10-second timeout and the media cache in the
 * app's media directory.
 */
package com.mirivel.wowo.libaray.plvideo;

import com.pili.pldroid.player.AVOptions;
import com.mirivel.wowo.util.FileUtils;

public class AVOptionsFactory {

    /**
     * Each call returns a new options object.
     */
    public static AVOptions newAVOptions() {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", 2);
        options.setInteger("live-streaming", 1);
        options.setString("cache-dir", FileUtils.getMediaDir());
        // choose log level
        options.setInteger("log-level", 4);
        return options;
    }
}
