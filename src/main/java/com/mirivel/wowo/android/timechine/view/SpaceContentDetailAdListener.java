/*
 * Receives native ad results for SpaceContentDetailActivity. It updates the screen's ad flags
 * first, and only for a live screen does it insert the first ad from adId's list, if valid,
 * through addAdItemView. A failure clears the loading flag and logs the error code.
 */
package com.mirivel.wowo.android.timechine.view;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.List;
import java.util.Map;

class SpaceContentDetailAdListener implements NativeAdListener {
    final SpaceContentDetailActivity activity;
    final String adId;

    SpaceContentDetailAdListener(SpaceContentDetailActivity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    @Override
    public void onAdsLoaded(Map<String, List<INativeAd>> map) {
        // The flags are updated before the finishing check, so loadAd will not request again even
        // when the screen is closing.
        activity.mAdLoadEd = true;
        activity.mAdLoading = false;
        if (activity.getActivity() == null || activity.getActivity().isFinishing()) return;
        if (map != null) {
            LogUtils.d(activity.TAG, "onAdsLoaded, ad.size:" + map.size());
            if (!Utils.isEmpty(map.get(adId))) {
                List<INativeAd> ads = map.get(adId);
                INativeAd ad = ads.get(0);
                if (ad != null && ad.isValid()) {
                    activity.addAdItemView(ad);
                }
            }
            activity.mAdLoading = false;
        }
    }

    @Override
    public void onAdFailed(int i) {
        activity.mAdLoading = false;
        LogUtils.e(activity.TAG, "fail to load ad, errorCode is:" + i);
    }
}
