// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): geocoding. No search server is
// reached: a request is answered "not found" on the main thread, except a reverse geocode of the
// point the location stand-in answers (system properties baidu.location.lat / baidu.location.lng),
// which finds the place of that setting: its address (baidu.location.addr) in its city
// (baidu.location.city).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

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
        return answer(option, () -> mListener.onGetReverseGeoCodeResult(placeOf(option)));
    }

    /** The place at the point asked: the location setting's, when the point is that one. */
    private static ReverseGeoCodeResult placeOf(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        String addr = System.getProperty("baidu.location.addr");
        LatLng at = option.location;
        try {
            double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "").trim());
            double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "").trim());
            if (at == null || addr == null || addr.isEmpty()
                    || Math.abs(at.latitude - lat) > 1e-6 || Math.abs(at.longitude - lng) > 1e-6) {
                return result;
            }
            PoiInfo place = new PoiInfo();
            place.name = addr;
            place.address = addr;
            place.city = System.getProperty("baidu.location.city");
            place.location = new LatLng(lat, lng);
            result.setPoiList(Collections.singletonList(place));
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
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
