package com.mirivel.wowo.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirivel.wowo.util.LogUtils;

/**
 * 应用中各个后台服务的基类：不支持绑定，通过 startService 的 action 驱动，close() 结束服务。
 */
public abstract class BaseService extends Service {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.v(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 结束服务 */
    protected void close() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.v(TAG, "onDestroy");
    }
}
