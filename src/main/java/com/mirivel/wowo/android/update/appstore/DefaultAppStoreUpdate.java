/*
 * Fallback that reports no store support and does nothing on updateGotoAppStore. checkIsSync
 * returns null without ever calling execute.
 */
package com.mirivel.wowo.android.update.appstore;

import android.content.Context;

import com.mirivel.wowo.android.callback.IExecute;

import io.reactivex.disposables.Disposable;

public class DefaultAppStoreUpdate implements IAppStoreUpdate {
    @Override
    public boolean isSupport(Context context) {
        return false;
    }

    @Override
    public void updateGotoAppStore(Context context) {

    }

    @Override
    public Disposable checkIsSync(int versionCode, IExecute<Void, Void> execute) {
        return null;
    }
}
