/*
 * Holds splash, recommend-list and reply-list ad slot code IDs as string constants, with no app
 * ID, unlike CTAd.
 */
package com.mirivel.wowo.android.ttad;

public class PPSAd {

    //启动开屏广告
    public static final String SPLASH_AD_CODE_ID = "YOUR_SPLASH_AD_CODE_ID";

    //推荐列表广告
    public static final String RECOMMEND_AD_CODE_ID = "YOUR_RECOMMEND_AD_CODE_ID";

    //回复列表广告
    public static final String REPLY_AD_CODE_ID = "YOUR_REPLY_AD_CODE_ID";

}
