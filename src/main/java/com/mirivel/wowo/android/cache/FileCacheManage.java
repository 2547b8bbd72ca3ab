/*
 * Maps a media URL to a file in the media cache directory, named by the MD5 of the URL, so one URL
 * always gets the same path.
 */
package com.mirivel.wowo.android.cache;

import android.text.TextUtils;

import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.Md5Util;

import java.io.File;

public class FileCacheManage {

    public static File getMediaCacheDir() {
        return new File(FileUtils.getMediaDir());
    }

    public static File getMediaCachePath(String url) {
        // An empty or null URL yields null, not a file.
        if (TextUtils.isEmpty(url))
            return null;
        return new File(getMediaCacheDir(), genCacheKey(url));
    }

    public static String genCacheKey(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        return Md5Util.toMD5(url);
    }
}
