/*
 * Base for space-station setting screens. It reads a SpaceStationSettingBean from the launching
 * intent and, on finish, returns it as an OK result once any data load has run.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.view.base.BaseNetActivity;

public abstract class BaseSpaceStationSettingActivity extends BaseNetActivity {

    protected SpaceStationSettingBean mDada;
    protected boolean mChangeSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDada = SpaceSettingUtils.getSpaceStationSettingBean(getIntent());
    }

    @Override
    protected void loadData(int action) {
        // Every loadData call marks the setting as changed; without one, finish sets no result and
        // the caller gets the default cancelled result.
        mChangeSetting = true;
    }

    @Override
    public void finish() {
        if (mChangeSetting) {
            // The bean goes back under the same extra key ConfirmDestroyActivity.toNative uses to
            // send it.
            setResult(Activity.RESULT_OK, new Intent().putExtra("SpaceStationSettingBean", mDada));
        }
        super.finish();
    }
}
