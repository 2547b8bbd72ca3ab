package com.mirivel.wowo.android.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NetworkUtils;
import com.mirivel.wowo.util.Utils;

/**
 * IM 断线后的自动重新登录：IM 因网络等原因登录失败时由 Utils.loginIM 启动。
 * 有网络时重新登录 IM，失败后按 5、10、20、40、60 秒的间隔重试，成功、用户已退出登录
 * 或重试次数用完后结束。登录过期时由 LoginOverReceiver 停止。
 */
public class IMConnectService extends BaseService {
    private static final long FIRST_DELAY = 5 * 1000L;
    private static final long MAX_DELAY = 60 * 1000L;
    private static final int MAX_RETRY = 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDelay = FIRST_DELAY;
    private int mRetryCount;
    private boolean mScheduled;

    private final Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            mScheduled = false;
            attemptLogin();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A retry already waiting covers this start as well.
        if (!mScheduled) {
            schedule();
        }
        return START_NOT_STICKY;
    }

    private void schedule() {
        if (!Utils.isLogin(this) || Utils.isLoginIm() || mRetryCount >= MAX_RETRY) {
            LogUtils.v(TAG, "无需重连IM,结束");
            close();
            return;
        }
        mScheduled = true;
        mHandler.postDelayed(mLoginRunnable, mDelay);
        mDelay = Math.min(mDelay * 2, MAX_DELAY);
    }

    private void attemptLogin() {
        if (!Utils.isLogin(this) || Utils.isLoginIm()) {
            close();
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            // waits for the network without using up an attempt
            schedule();
            return;
        }
        mRetryCount++;
        LogUtils.v(TAG, "重连IM,第" + mRetryCount + "次");
        Utils.loginIM(this, new TIMCallBackResult() {
            @Override
            public void onCompleted(boolean isSuccess, int code, String msg) {
                if (isSuccess) {
                    LogUtils.v(TAG, "重连IM成功");
                    close();
                } else if (!mScheduled) {
                    schedule();
                }
            }

            @Override
            public void onLater() {
                // another login is running; check again later
                if (!mScheduled) {
                    schedule();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mLoginRunnable);
        mScheduled = false;
        super.onDestroy();
    }
}
