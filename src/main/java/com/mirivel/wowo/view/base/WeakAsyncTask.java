/*
 * AsyncTask that holds its host Activity only through a weak reference, so a pending task does not
 * keep the activity alive. Results reach onHandlePostResult only while the host still exists and
 * is not finishing.
 */
package com.mirivel.wowo.view.base;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<H extends Activity, Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private WeakReference<H> weak;

    public WeakAsyncTask(H activity) {
        weak = new WeakReference<H>(activity);
    }

    public H getHost() {
        if (weak == null || weak.get() == null || weak.get().isFinishing()) {
            return null;
        }
        return weak.get();
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (getHost() != null) {
            onHandlePostResult(result);
        }
    }

    protected abstract void onHandlePostResult(Result result);
}
