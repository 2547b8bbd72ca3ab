/*
 * Contract for a store-specific update path: check support, open the store page, and run an
 * asynchronous version check that reports through IExecute and returns a Disposable.
 */
package com.mirivel.wowo.android.update.appstore;

import android.content.Context;

import com.mirivel.wowo.android.callback.IExecute;

import io.reactivex.disposables.Disposable;

public interface IAppStoreUpdate {

    /**
     * 是否支持该应用商店
     */
    boolean isSupport(Context context);

    void updateGotoAppStore(Context context);

    Disposable checkIsSync(int versionCode, IExecute<Void,Void> execute);

}
