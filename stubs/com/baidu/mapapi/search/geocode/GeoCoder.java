// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): geocoding. No search server is
// reached: every request is answered "not found" on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetGeoCodeResult(new GeoCodeResult());
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
