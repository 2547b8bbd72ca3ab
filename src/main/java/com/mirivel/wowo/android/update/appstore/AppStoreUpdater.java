/*
 * Routes app-store update calls to one implementation chosen once, at construction. When
 * PhoneManufacturersJudgeTools reports isVivo() it uses VivoAppStoreUpdate, otherwise
 * DefaultAppStoreUpdate. The single instance lives in InnerHolder, so it is created on the first
 * get() call, and JVM class initialization makes that creation happen only once.
 */
package com.mirivel.wowo.android.update.appstore;

import android.content.Context;

import com.mirivel.wowo.android.callback.IExecute;
import com.mirivel.wowo.util.bangscreentools.PhoneManufacturersJudgeTools;

import io.reactivex.disposables.Disposable;

/**
 * 应用商店更新统一入口
 */
public class AppStoreUpdater implements IAppStoreUpdate {

    /**
     * Assigned only in the constructor, so the chosen implementation holds for the life of the
     * process.
     */
    private IAppStoreUpdate mImp;

    private void initImp() {
        if (PhoneManufacturersJudgeTools.getPMJTools().isVivo()) {
            mImp = new VivoAppStoreUpdate();
        } else {
            mImp = new DefaultAppStoreUpdate();
        }
    }

    public static AppStoreUpdater get() {
        return AppStoreUpdater.InnerHolder.sImp;
    }

    private AppStoreUpdater() {
        initImp();
    }

    @Override
    public boolean isSupport(Context context) {
        return mImp.isSupport(context);
    }

    @Override
    public void updateGotoAppStore(Context context) {
        mImp.updateGotoAppStore(context);
    }

    @Override
    public Disposable checkIsSync(int versionCode, IExecute<Void, Void> execute) {
        return mImp.checkIsSync(versionCode, execute);
    }

    private static class InnerHolder {
        private static final AppStoreUpdater sImp = new AppStoreUpdater();
    }
}
