/*
 * Holds the app ID and three ad slot code IDs (splash, recommend list, reply list) as string
 * constants.
 */
package com.mirivel.wowo.android.ttad;

public class CTAd {

    //广告APPID
    public static final String AP_ID = "YOUR_AP_ID";

    //启动开屏广告
    public static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";

    //推荐列表广告
    public static final String RECOMMEND_CODE_ID = "YOUR_RECOMMEND_CODE_ID";

    //回复列表广告
    public static final String REPLY_CODE_ID = "YOUR_REPLY_CODE_ID";

}
