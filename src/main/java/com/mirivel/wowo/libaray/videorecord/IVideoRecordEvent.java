/*
 * Callbacks from MovieRecorderView for progress ticks, the finished file, and recording or camera
 * failures.
 */
package com.mirivel.wowo.libaray.videorecord;

import java.io.File;

/**
 * 录像控件的回调。时间单位为 0.1 秒。
 */
public interface IVideoRecordEvent {
    void onRecordIng(int timeCount, int timeMax);

    void onRecordEnd(File recordFile);

    void onRecordError(String content);

    void onInitError(String content, Exception e);
}
