package com.mirivel.wowo.libaray.bigimg.biv.indicator;

import android.view.View;

import com.mirivel.wowo.libaray.bigimg.biv.view.BigImageView;

/**
 * Shows the download progress of a BigImageView. Its view is added over the image while loading.
 */
public interface ProgressIndicator {

    View getView(BigImageView parent);

    void onStart();

    /** Percent downloaded, 0 to 100. */
    void onProgress(int progress);

    void onFinish();
}
