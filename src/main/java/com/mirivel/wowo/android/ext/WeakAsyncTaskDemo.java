/*
 * Base AsyncTask that holds its Activity or Fragment only through a weak reference, so a running
 * task does not keep a finished screen in memory.
 */
package com.mirivel.wowo.android.ext;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTaskDemo<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private WeakReference<Activity> mActivityWeakReference;
    private WeakReference<Fragment> mFragmentWeakReference;

    public WeakAsyncTaskDemo(Activity activity) {
        mActivityWeakReference = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        // Returns null when the task was built from a Fragment or when the Activity has been
        // collected, so check the result before use.
        return mActivityWeakReference != null ? mActivityWeakReference.get() : null;
    }

    public WeakAsyncTaskDemo(Fragment Fragment) {
        mFragmentWeakReference = new WeakReference<Fragment>(Fragment);
    }

    public Fragment getFragment() {
        return mFragmentWeakReference != null ? mFragmentWeakReference.get() : null;
    }
}
