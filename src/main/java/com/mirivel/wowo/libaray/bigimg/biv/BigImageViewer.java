package com.mirivel.wowo.libaray.bigimg.biv;

import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoader;

/**
 * Holds the ImageLoader that every BigImageView uses; set once when the app starts.
 */
public final class BigImageViewer {

    private static volatile ImageLoader sImageLoader;

    private BigImageViewer() {
    }

    public static void initialize(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader imageLoader() {
        if (sImageLoader == null) {
            throw new IllegalStateException("BigImageViewer.initialize has not been called");
        }
        return sImageLoader;
    }
}
