/*
 * Tracks whether any activity of the app is started, using one shared instance. It counts
 * onActivityStarted against onActivityStopped, and isForeground is true while the count is above
 * zero. init must be called with the Application before the count means anything; repeated init
 * calls register the callbacks only once.
 */
package com.tencent.qcloud.timchat.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用前后台状态：有已启动（可见）的 Activity 时在前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * Number of activities that are started but not yet stopped.
     */
    private int mStarted;
    private boolean mRegistered;

    public static void init(Application application) {
        Foreground foreground = get();
        if (!foreground.mRegistered) {
            foreground.mRegistered = true;
            application.registerActivityLifecycleCallbacks(foreground);
        }
    }

    /**
     * init 之前没有计数，视为在后台
     */
    public static Foreground get() {
        if (instance == null) {
            instance = new Foreground();
        }
        return instance;
    }

    public boolean isForeground() {
        return mStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so that a stop without a matching start, such as for an activity started
        // before init, cannot drive the count negative.
        if (mStarted > 0) {
            mStarted--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
