// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMLocationElem: a location part of a message.
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
    private String desc;
    private double longitude;
    private double latitude;

    public TIMLocationElem() {
        type = TIMElemType.Location;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
