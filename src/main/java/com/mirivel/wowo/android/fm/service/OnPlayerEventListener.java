/*
 * Callbacks AudioPlayer delivers: onChange when a track is chosen, onPlayerStart once prepared,
 * then onPublish ticks until onPlayerPause.
 */
package com.mirivel.wowo.android.fm.service;

import com.mirivel.wowo.android.fm.bean.FMMusic;

/**
 * FM 播放器的事件，都在主线程回调。
 */
public interface OnPlayerEventListener {

    /**
     * 切换到另一首（尚未开始播放）。
     */
    void onChange(FMMusic music);

    void onPlayerStart();

    void onPlayerPause();

    /**
     * 播放进度，单位毫秒。
     */
    void onPublish(int progress);

    /**
     * 缓冲百分比。
     */
    void onBufferingUpdate(int percent);
}
