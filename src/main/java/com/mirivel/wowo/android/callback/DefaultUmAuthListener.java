/*
 * Implements the Umeng auth callback by logging one verbose line per event under the tag given at
 * construction, so subclasses can override only the events they need.
 */
package com.mirivel.wowo.android.callback;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.util.LogUtils;

import java.util.Map;

public class DefaultUmAuthListener implements UMAuthListener {

    /**
     * Tag used for every log line.
     */
    private String mTag;

    public DefaultUmAuthListener(String tag) {
        mTag = tag;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtils.v(mTag, "onStart");
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        LogUtils.v(mTag, "onComplete");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        LogUtils.v(mTag, "onError");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        LogUtils.v(mTag, "onCancel");
    }
}
