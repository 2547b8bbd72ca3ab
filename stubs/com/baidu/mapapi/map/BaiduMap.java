// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map controller of a MapView. Nothing is
// drawn; it keeps the overlays, status, location layer and listeners it is given. A status change
// is applied at once and reported to the status listener afterwards on the main thread; the
// loaded callback runs once the MapView has been laid out; touches on the MapView go to the touch
// listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Reason given to onMapStatusChangeStart: the app changed the status. */
    private static final int REASON_DEVELOPER = 3;
    private static final float DEFAULT_ZOOM = 12f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(null, DEFAULT_ZOOM);
    private MyLocationConfiguration mMyLocationConfiguration;
    private boolean mMyLocationEnabled;
    private OnMapStatusChangeListener mStatusListener;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapTouchListener mTouchListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null || mDestroyed) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public void clear() {
        mOverlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * Applies the change at once, just like setMapStatus; the Baidu SDK animates it over a short
     * time instead.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded) {
            postLoaded();
        }
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null || mDestroyed) {
            return;
        }
        final MapStatus from = mMapStatus;
        final MapStatus to = update.applyTo(from);
        mMapStatus = to;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = mStatusListener;
                if (l == null || mDestroyed) {
                    return;
                }
                l.onMapStatusChangeStart(from);
                l.onMapStatusChangeStart(from, REASON_DEVELOPER);
                // Gives one onMapStatusChange per update, where the SDK reports it repeatedly
                // while an animation runs.
                l.onMapStatusChange(to);
                l.onMapStatusChangeFinish(to);
            }
        });
    }

    private void postLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadedCallback != null && !mDestroyed) {
                    mLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    void onLaidOut() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                postLoaded();
            }
        }
    }

    void onTouch(MotionEvent event) {
        if (mTouchListener != null && !mDestroyed) {
            mTouchListener.onTouch(event);
        }
    }

    void destroy() {
        mDestroyed = true;
        mOverlays.clear();
        mStatusListener = null;
        mLoadedCallback = null;
        mTouchListener = null;
    }
}
