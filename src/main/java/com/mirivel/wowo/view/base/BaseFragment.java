/*
 * Base fragment that derives its log tag from its class name and adds string-array helpers. It
 * also overrides getContext to fall back to the host activity and then to the application context
 * when the fragment is detached.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirivel.wowo.MeiApplication;

import java.util.Arrays;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * TAG is set while the object is being constructed, so an override of getTAG runs before the
     * subclass's own fields are initialised.
     */
    public String TAG = getTAG();

    protected String getTAG() {
        return getClass().getSimpleName();
    }

    public Context getApplicationContext() {
        return MeiApplication.getContext();
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public List<String> getStringList(int resId) {
        String[] stringArray = getStringArray(resId);
        if (stringArray!= null) {
            // Arrays.asList gives a fixed-size list backed by the array, so adding to or removing
            // from it throws.
            List<String> arrayLists = Arrays.asList(stringArray);
            return arrayLists;
        }
        return null;
    }


    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            // Before attach or after detach super.getContext is null; the activity is tried first,
            // then the application context.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                return activity;
            }
        }
        if (null == context) {
            context = MeiApplication.getContext();
        }
        return context;
    }

    protected boolean enableCollectMobLog(){
        return true;
    }
}
