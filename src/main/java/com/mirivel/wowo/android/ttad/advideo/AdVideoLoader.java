/*
 * Keeps the Activity given at construction. loadAd ignores isParseData and returns null, so
 * callers get no Disposable to dispose.
 */
package com.mirivel.wowo.android.ttad.advideo;

import android.app.Activity;

import io.reactivex.disposables.Disposable;

public class AdVideoLoader {
    private String TAG = "AdVideoLoader";
    private Activity mActivity;
    public AdVideoLoader(Activity activity) {
        mActivity = activity;
    }

    public Disposable loadAd(boolean isParseData) {
        return null;
    }
}
