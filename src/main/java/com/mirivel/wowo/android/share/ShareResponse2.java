package com.mirivel.wowo.android.share;

/**
 * 分享监听 新增 start 监听
 */

public abstract class ShareResponse2 extends OnShareRespAdapter {
    /**
     * Subclasses must supply onStart with the int platform code. The toast behaviour comes from
     * OnShareRespAdapter.
     */
    public abstract void onStart(int platform);
}
