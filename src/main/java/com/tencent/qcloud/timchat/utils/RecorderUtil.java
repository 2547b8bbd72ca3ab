/*
 * Records microphone audio as AMR-NB into a fresh temp file for each take and measures its length.
 * startRecording first stops any take in progress. After stopRecording, getFilePath and
 * getTimeInterval describe the latest take.
 */
package com.tencent.qcloud.timchat.utils;

import android.media.MediaRecorder;

import com.mirivel.wowo.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音：每次开始录到一个新的临时文件
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private long mTimeInterval;

    public void startRecording() {
        stopRecording();
        File file = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        if (file == null) {
            return;
        }
        mFilePath = file.getAbsolutePath();
        // Reset so that a take which failed to start reports 0 seconds, because stopRecording then
        // returns early.
        mTimeInterval = 0;
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFilePath);
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
            // Taken after start so that the duration excludes setup time.
            mStartTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "startRecording", e);
            recorder.release();
        }
    }

    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after start leaves no valid recording.
            LogUtils.e(TAG, "stopRecording", e);
        }
        mRecorder.release();
        mRecorder = null;
        // Whole seconds, truncated: a 2.9 s take gives 2.
        mTimeInterval = (System.currentTimeMillis() - mStartTime) / 1000;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 上一次录音的时长，单位秒
     */
    public long getTimeInterval() {
        return mTimeInterval;
    }
}
