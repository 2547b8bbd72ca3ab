// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMSdkConfig (app id and log options).
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private int logLevel;
    private boolean logPrint = true;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean logPrint) {
        this.logPrint = logPrint;
        return this;
    }

    boolean isLogPrintEnabled() {
        return logPrint && logLevel >= 0;
    }
}
