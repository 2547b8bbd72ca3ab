/*
 * Sends a GET for the app's Google Play page and discards the response. getUpdateState returns
 * null in every case, and an IOException is only printed.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import java.io.IOException;

/**
 * 手机应用商店中版本更新信息
 */

public class GoogleplayUpdateStateCHeckImpl implements ICheck {
    private static final String TAG = "GoogleplayUpdateStateCHeckImpl";
    private static final String SITE_URL =
            "https://play.google.com/store/apps/details?id=com.mirivel.wowo&hl=zh";


    @Override
    public UpdateState getUpdateState() {
        try {
            HttpUtils.get().doGet(SITE_URL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
