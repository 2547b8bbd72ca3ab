// Stand-in for the Baidu Location SDK (com.baidu.location): one location answer. getLocType says
// whether it is a fix (TypeGpsLocation, TypeNetWorkLocation, ...) or why there is none.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;
    private Address address = new Address.Builder().build();
    private String indoorBuildingName;

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Never null; its fields are null when the address is unknown.
     */
    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address != null ? address : new Address.Builder().build();
    }

    public String getCity() {
        return address.city;
    }

    /**
     * The building name of an indoor fix; there is no indoor positioning here, so always null.
     */
    public String getIndoorLocationSurpportBuidlingName() {
        return indoorBuildingName;
    }
}
