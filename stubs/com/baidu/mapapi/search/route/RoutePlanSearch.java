// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): route search. No search server
// is reached: every search is answered "not found" on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetWalkingRouteResult(new WalkingRouteResult());
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetTransitRouteResult(new TransitRouteResult());
                }
            }
        });
        return true;
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetMassTransitRouteResult(new MassTransitRouteResult());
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
