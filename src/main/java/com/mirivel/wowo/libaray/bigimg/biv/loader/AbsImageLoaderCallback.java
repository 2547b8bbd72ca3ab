/*
 * Gives ImageLoader.Callback empty progress and cache hooks; a subclass overrides only those it
 * needs.
 */
package com.mirivel.wowo.libaray.bigimg.biv.loader;

import java.io.File;

/**
 * Callback for a one-off download: only the result has to be handled.
 */
public abstract class AbsImageLoaderCallback implements ImageLoader.Callback {

    @Override
    public void onCacheHit(int imageType, File image) {
    }

    @Override
    public void onCacheMiss(int imageType, File image) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Redeclared abstract, so each concrete subclass must supply onSuccess and onFail.
     */
    @Override
    public abstract void onSuccess(File image);

    @Override
    public abstract void onFail(Exception error);
}
