// Stand-in for the Huawei PPS ads SDK (com.huawei.openalliance.ad): the splash ad view.
// It is an empty layout; loadAd never gets an ad and reports that to the listener.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends RelativeLayout {

    /**
     * Error code given to onAdFailedToLoad: the server had no ad for the slot.
     */
    private static final int ERROR_NO_AD = 204;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdSlotParam mAdSlotParam;
    private AdListener mAdListener;
    private View mLogo;
    private int mLogoResId;
    private int mSloganResId;
    private int mMediaNameResId;

    public PPSSplashView(Context context) {
        super(context);
    }

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        mAdSlotParam = adSlotParam;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setLogo(View logo) {
        mLogo = logo;
    }

    public void setLogoResId(int logoResId) {
        mLogoResId = logoResId;
    }

    public void setSloganResId(int sloganResId) {
        mSloganResId = sloganResId;
    }

    public void setMediaNameResId(int mediaNameResId) {
        mMediaNameResId = mediaNameResId;
    }

    /**
     * The answer comes later on the main thread, as a real request would.
     */
    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(ERROR_NO_AD);
                }
            }
        });
    }
}
