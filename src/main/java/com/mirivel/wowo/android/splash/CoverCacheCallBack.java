/*
 * Image-loader callback that moves a downloaded cover image to its cache path by renaming the file
 * and logs whether the rename succeeded; load failures are ignored.
 */
package com.mirivel.wowo.android.splash;

import com.mirivel.wowo.libaray.bigimg.biv.loader.AbsImageLoaderCallback;
import com.mirivel.wowo.util.LogUtils;

import java.io.File;

public class CoverCacheCallBack extends AbsImageLoaderCallback {
    private static final String TAG = "CoverCacheCallBack";
    private SplashCoverBean mCover;
    private File cacheFile;

    public CoverCacheCallBack(SplashCoverBean cover, File cacheFile) {
        this.mCover = cover;
        this.cacheFile = cacheFile;
    }

    @Override
    public void onSuccess(File file) {
        try {
            // renameTo reports most failures, such as moving across filesystems, by returning
            // false rather than throwing, so the logged boolean shows whether the cache file now
            // exists.
            LogUtils.v(TAG, "缓存封面图" + file.renameTo(cacheFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Exception e) {

    }
}
