/*
 * Fetches the SpaceStationSettingBean carried in an Intent as a Serializable extra under
 * SPACE_SETTING_NAME.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Intent;

import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;

public class SpaceSettingUtils {

    public static final String SPACE_SETTING_NAME = "SpaceStationSettingBean";

    static public SpaceStationSettingBean getSpaceStationSettingBean(Intent intent) {
        SpaceStationSettingBean spaceStationBean = null;
        // A null intent, or one without that extra, yields null, so callers must check the result.
        if (intent != null) {
            spaceStationBean = (SpaceStationSettingBean) intent.getSerializableExtra(SPACE_SETTING_NAME);
        }
        return spaceStationBean;
    }
}
