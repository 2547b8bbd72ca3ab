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
        return answer(option, () -> mListener.onGetWalkingRouteResult(new WalkingRouteResult()));
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        return answer(option, () -> mListener.onGetTransitRouteResult(new TransitRouteResult()));
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        return answer(option, () -> mListener.onGetMassTransitRouteResult(new MassTransitRouteResult()));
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
        if (option == null || mDestroyed) {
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
