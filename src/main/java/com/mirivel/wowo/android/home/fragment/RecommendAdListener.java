/*
 * Receives native ad results for RecommendFragment and inserts at most one new ad into its list.
 * It writes the fragment's loading flags directly and keeps the fragment's set of seen ad keys, so
 * one ad is never inserted twice.
 */
package com.mirivel.wowo.android.home.fragment;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

class RecommendAdListener implements NativeAdListener {
    final RecommendFragment fragment;
    final String adId;
    RecommendAdListener(RecommendFragment fragment,String adId){
        this.fragment = fragment;
        this.adId = adId;
    }
    /**
     * 广告加载成功的回调
     *
     * @param ads 接收广告源数据的集合{@link INativeAd}
     */
    @Override
    public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
        // The flags are updated before the activity check, so loading ends even if the page has
        // gone.
        fragment.mAdLoadEd = true;
        fragment.mAdLoading = false;
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing() || ads == null){
            return;
        }
        LogUtils.d(fragment.TAG,"onAdsLoaded, ad.size:" + ads.size());
        // Only ads listed under this listener's own adId are used.
        List<INativeAd> list = ads.get(adId);

        if(!Utils.isEmpty(list)){
            for (INativeAd ad : list) {
                if(isLoadEd(ad)){
                    continue;
                }
                SpaceContentBean bean = new SpaceContentBean();
                bean.adapterType = 9;
                bean.obj = ad;
                // The position is random in 4 to 7 and is capped at the last index. With 5 items
                // and a draw of 2, min(6, 4) gives 4.
                int pos = Math.min(new Random().nextInt(4) + 4,fragment.mAdapter.getDatasSize() - 1);
                fragment.mAdapter.addData(pos,bean);
                fragment.mAdapter.notifyItemInserted(pos);
                // After one ad is inserted, the rest of the list is ignored.
                break;
            }
        }

    }

    /**
     * Returns true for invalid ads and for ads whose title plus content id is already in the set.
     * Checking a new valid ad also records it.
     */
    private boolean isLoadEd(INativeAd ad) {
        if(fragment.mLoadAds == null){
            fragment.mLoadAds = new HashSet<>();
        }

        if(!ad.isValid()){
            return true;
        }

        int before = fragment.mLoadAds.size();
        fragment.mLoadAds.add(ad.getTitle() + ad.getContentId());
        return before == fragment.mLoadAds.size();
    }

    /**
     * 请求广告失败的回调
     *
     * @param errorCode 加载错误码
     */
    @Override
    public void onAdFailed(int errorCode) {
        // mAdLoadEd is left as it was on failure.
        fragment.mAdLoading = false;
        LogUtils.e(fragment.TAG,"fail to load ad, errorCode is:" + errorCode);
    }
}
