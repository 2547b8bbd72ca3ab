/*
 * Parcelable latitude/longitude pair that can be built empty, from raw doubles, or by copying a
 * Baidu map LatLng, so coordinates can be written into and read back from a Parcel.
 */
package com.mirivel.wowo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class MyLatLng implements Parcelable {
    private static final String simpleName = LatLng.class.getSimpleName();
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    /**
     * 构造函数
     */
    public MyLatLng() {
    }

    /**
     * Copies both primitive values once, so later changes to either object do not affect the
     * other; a null argument throws NullPointerException.
     */
    public MyLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    /**
     * 构造函数
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public MyLatLng(double lat, double lon) {
        this.latitude = lat * 1E6 / 1E6;
        this.longitude = lon * 1E6 / 1E6;
    }

    @Override
    public String toString() {
        String result = new String("latitude: ");
        result += this.latitude;
        result += ", longitude: ";
        result += this.longitude;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Latitude then longitude must match the read order in the Parcel constructor; changing
        // one side without the other silently swaps the coordinates.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Parcelable.Creator<MyLatLng> CREATOR = new Parcelable.Creator<MyLatLng>() {
        @Override
        public MyLatLng createFromParcel(Parcel source) {
            return new MyLatLng(source);
        }

        @Override
        public MyLatLng[] newArray(int size) {
            return new MyLatLng[size];
        }

    };

    /**
     * Parcelable
     *
     * @param in
     */
    protected MyLatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }
}
