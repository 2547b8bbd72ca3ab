// Stand-in for the Huawei PPS ads SDK (com.huawei.openalliance.ad): no ad is ever served.
// No splash ad is ever cached, so no slot is available.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {

    private static HiAdSplash sInstance;

    private int sloganDefTime;

    private HiAdSplash() {
    }

    public static synchronized HiAdSplash getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAdSplash();
        }
        return sInstance;
    }

    public void setSloganDefTime(int time) {
        this.sloganDefTime = time;
    }

    /**
     * True only when a splash ad for the slot has been downloaded; nothing is ever downloaded.
     */
    public boolean isAvailable(AdSlotParam adSlotParam) {
        return false;
    }
}
