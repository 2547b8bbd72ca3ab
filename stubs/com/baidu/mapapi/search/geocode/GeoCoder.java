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
        return answer(option, () -> mListener.onGetGeoCodeResult(new GeoCodeResult()));
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        return answer(option, () -> mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult()));
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    /**
     * Posts the reply to the main thread, where it reaches the listener unless the search was
     * destroyed by then. Returns false, posting nothing, without an option or once destroyed.
     */
    private boolean answer(Object option, final Runnable reply) {
        if (mDestroyed || option == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    reply.run();
                }
            }
        });
        return true;
    }
}
