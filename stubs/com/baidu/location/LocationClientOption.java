// Stand-in for the Baidu Location SDK (com.baidu.location): how to locate; kept as given.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Lacks the SDK's Device_Sensors mode.
     */
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving
    }

    LocationMode locationMode;
    String coorType;
    boolean isNeedAddress;
    boolean needDeviceDirect;
    boolean openGps;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
