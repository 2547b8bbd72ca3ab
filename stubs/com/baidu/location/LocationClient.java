// Stand-in for the Baidu Location SDK (com.baidu.location): the location client. This host has
// no GPS, cell or Wi-Fi positioning, so each start() answers "no fix" (TypeCriteriaException)
// unless the system properties baidu.location.lat and baidu.location.lng give a position; then
// it answers that fix (TypeGpsLocation), with baidu.location.addr and baidu.location.city as its
// address. The answer goes to every registered listener on the main thread, once per start().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<>(mListeners)) {
                l.onReceiveLocation(location);
            }
        }
    };
    private final Context mContext;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        mStarted = true;
        mHandler.removeCallbacks(mAnswer);
        mHandler.post(mAnswer);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mAnswer);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        Double lat = parse(System.getProperty("baidu.location.lat"));
        Double lng = parse(System.getProperty("baidu.location.lng"));
        if (lat == null || lng == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(lat);
        location.setLongitude(lng);
        if (mOption.isNeedAddress) {
            location.setAddr(new Address.Builder()
                    .address(System.getProperty("baidu.location.addr"))
                    .city(System.getProperty("baidu.location.city"))
                    .build());
        }
        return location;
    }

    private static Double parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
