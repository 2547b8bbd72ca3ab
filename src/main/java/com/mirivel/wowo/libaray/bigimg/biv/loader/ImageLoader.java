package com.mirivel.wowo.libaray.bigimg.biv.loader;

import android.net.Uri;

import java.io.File;

/**
 * Fetches an image into a local file. Each request has an id so it can be cancelled.
 */
public interface ImageLoader {

    /** imageType of a still image. */
    int TYPE_STILL_IMAGE = 0;
    /** imageType of a GIF. */
    int TYPE_GIF = 1;

    void loadImage(int requestId, Uri uri, Callback callback);

    void cancel(int requestId);

    /**
     * Progress of one request, in this order: onStart, then onCacheHit (file already local) or
     * onCacheMiss followed by onProgress, then onSuccess or onFail, and last onFinish.
     */
    interface Callback {
        void onCacheHit(int imageType, File image);

        void onCacheMiss(int imageType, File image);

        void onStart();

        /** Percent downloaded, 0 to 100. */
        void onProgress(int progress);

        void onFinish();

        void onSuccess(File image);

        void onFail(Exception error);
    }
}
