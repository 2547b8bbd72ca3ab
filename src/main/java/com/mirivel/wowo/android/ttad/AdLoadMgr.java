/*
 * Decides which ad type to load for a slot. It returns -1 (no ad) while a time window is still
 * open on the channel checked by isHuaweiChannelEquals, or when TaskEnableControl reports tasks
 * disabled. Otherwise it picks type 0 or type 1 from the two flags in AppConfigBean.ADConfig, and
 * alternates between them per key when both are on.
 */
package com.mirivel.wowo.android.ttad;

import android.content.Context;

import com.mirivel.wowo.android.task.TaskEnableControl;
import com.mirivel.wowo.bean.AppConfigBean;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;

public class AdLoadMgr {

    /**
     *
     * @return 0-oceanengine 1-adnet -1--不显示广告
     */
    public static int getShouldLoadAdType(Context context, String key, AppConfigBean.ADConfig adConfig){
        // The channel check applies only while TimeUtil.getMillis(4) plus the fixed offset is
        // still later than the current time. After that, the channel no longer matters.
        if(TimeUtil.getMillis(4) + 1591687106602L > System.currentTimeMillis()){
            if(isHuaweiChannelEquals(context)){
                return -1;
            }
        }

        if(!TaskEnableControl.isEnable(context)){
            return -1;
        }
        if (adConfig.isAdnetShow() && adConfig.isOceanengineShow()) {
            //oceanengine和adnet都显示广告的情况,间隔显示
            int adType = SharePreferenceUtil.getInt(context, key, 1);
            // The last type is persisted under key with a default of 1. The first call therefore
            // flips to 0, later calls go 1, 0, 1 and so on, and each key alternates on its own.
            adType = adType == 0 ? 1 : 0;
            SharePreferenceUtil.putInt(context, key, adType);
            return adType;
        } else if (adConfig.isOceanengineShow()) {
            //仅显示oceanengine广告
            return 0;
        } else if (adConfig.isAdnetShow()) {
            //仅显示adnet广告
            return 1;
        }

        return -1;
    }


    public static boolean isHuaweiChannelEquals(Context context){
        String channel = Utils.getChannelName(context);

        return "huawei".equals(channel);
    }
}
