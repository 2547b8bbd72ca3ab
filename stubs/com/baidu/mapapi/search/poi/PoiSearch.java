// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): place search. No search server
// is reached: every search is answered "not found" on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return option != null && answerNotFound();
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return option != null && answerNotFound();
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    private boolean answerNotFound() {
        if (mDestroyed) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    // The reply is a newly made PoiResult whose getAllPoi() gives null, whatever
                    // the search asked for; the SDK instead fills the result from its search
                    // service's reply.
                    mListener.onGetPoiResult(new PoiResult());
                }
            }
        });
        return true;
    }
}
