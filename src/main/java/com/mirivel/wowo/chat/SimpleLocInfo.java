/*
 * Carries one picked place between screens. It is built from a Baidu map PoiInfo or from explicit
 * values, written to and read from a Parcel in a fixed field order, and turned back into a LatLng
 * for the map. Latitude and longitude have setters but no getters here; they are read through
 * toLatLng.
 */
package com.mirivel.wowo.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 一个位置：名称、地址、城市与经纬度。在页面之间以 Parcelable 传递。
 */
public class SimpleLocInfo implements Parcelable {
    private String name;
    private String address;
    private String city;
    private double latitude;
    private double longitude;

    public SimpleLocInfo() {
    }

    /**
     * This constructor leaves city null.
     */
    public SimpleLocInfo(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 取检索结果的名称、地址、城市与坐标；无坐标时经纬度为 0。
     */
    public SimpleLocInfo(PoiInfo info) {
        this.name = info.name;
        this.address = info.address;
        this.city = info.city;
        // With no location, latitude and longitude keep 0.0, so toLatLng later gives (0, 0) rather
        // than null.
        if (info.location != null) {
            this.latitude = info.location.latitude;
            this.longitude = info.location.longitude;
        }
    }

    protected SimpleLocInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes: name, address, city, latitude,
        // longitude. Changing the order on one side only shifts every later field.
        name = in.readString();
        address = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public LatLng toLatLng() {
        // Always builds a new LatLng from the stored values, including (0, 0) when no coordinates
        // were ever set.
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        // 0 because only strings and doubles are written, with no file descriptors.
        return 0;
    }

    /**
     * The Parcelable mechanism finds this field by name to rebuild instances, so it must stay
     * public static final and be called CREATOR.
     */
    public static final Creator<SimpleLocInfo> CREATOR = new Creator<SimpleLocInfo>() {
        @Override
        public SimpleLocInfo createFromParcel(Parcel in) {
            return new SimpleLocInfo(in);
        }

        @Override
        public SimpleLocInfo[] newArray(int size) {
            return new SimpleLocInfo[size];
        }
    };
}
