/*
 * Pairs an image URL with an optional local cache file. hasCache is true only when that file is
 * set and exists on disk.
 */
package com.mirivel.wowo.view.media;

import java.io.File;

public class CachePhoto {
    public String url;
    public File cacheFile;

    public CachePhoto(String url) {
        this.url = url;
    }

    public CachePhoto(String url, File cacheFile) {
        this.url = url;
        this.cacheFile = cacheFile;
    }

    public boolean hasCache() {
        return cacheFile != null && cacheFile.exists();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CachePhoto)) return false;

        CachePhoto that = (CachePhoto) o;

        // Equality and hashCode use the URL alone, so two entries with the same URL but different
        // cache files compare equal.
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
