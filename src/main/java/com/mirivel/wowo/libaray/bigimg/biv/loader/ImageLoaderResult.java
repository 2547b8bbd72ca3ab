package com.mirivel.wowo.libaray.bigimg.biv.loader;

import java.io.File;

/**
 * Callback for a BigImageView: onCompleted runs once the loaded image is shown.
 */
public class ImageLoaderResult implements ImageLoader.Callback {

    /**
     * The image is shown; BigImageView.getSSIV() holds it.
     */
    public void onCompleted() {
    }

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
     * BigImageView calls this after showing the image.
     */
    @Override
    public void onSuccess(File image) {
        onCompleted();
    }

    @Override
    public void onFail(Exception error) {
    }
}
