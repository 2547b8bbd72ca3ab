// Stand-in for the Huawei PPS ads SDK (com.huawei.openalliance.ad): splash ad callbacks.
package com.huawei.openalliance.ad.inter.listeners;

public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdDismissed();
}
