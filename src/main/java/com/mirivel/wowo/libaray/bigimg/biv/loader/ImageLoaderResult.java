package com.mirivel.wowo.libaray.bigimg.biv.loader;

import java.io.File;

/**
 * Callback for a BigImageView: onCompleted runs once the loaded image is shown.
 */
public class ImageLoaderResult extends AbsImageLoaderCallback {

    /**
     * The image is shown; BigImageView.getSSIV() holds it.
     */
    public void onCompleted() {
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
