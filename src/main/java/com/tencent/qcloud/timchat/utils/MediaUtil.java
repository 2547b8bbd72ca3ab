/*
 * Plays one voice clip at a time through a single shared MediaPlayer. Both play overloads stop the
 * current clip, prepare a new player synchronously and hand it to start. start records the player
 * as current and begins a main-thread loop that reports position and duration to the listener
 * every 100 ms. stop ends the loop, releases the player and tells the listener; it runs both on
 * explicit calls and when playback completes.
 */
package com.tencent.qcloud.timchat.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.mirivel.wowo.util.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放：同一时间只播放一段，播放中定时回报进度
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";
    /**
     * Progress report period, in milliseconds.
     */
    private static final int PUBLISH_INTERVAL = 100;

    private static MediaUtil instance;

    private MediaPlayer mPlayer;
    /**
     * Null while nothing plays and also during stream playback, so isCurrentPlaying is false for a
     * clip played from a stream.
     */
    private String mPlayingPath;
    private EventListener mEventListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself while a player exists; an IllegalStateException from the player ends the loop
     * instead of rescheduling it.
     */
    private final Runnable mPublish = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mEventListener != null) {
                try {
                    mEventListener.onPublish(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                } catch (IllegalStateException e) {
                    return;
                }
            }
            if (mPlayer != null) {
                mHandler.postDelayed(this, PUBLISH_INTERVAL);
            }
        }
    };

    private MediaUtil() {
    }

    public static synchronized MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * 播放本地文件；正在播放的会先停止
     */
    public void play(String path) {
        // Stopping first also fires onStop for the previous clip before the new one begins.
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            start(player, path);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "play " + path, e);
            // On failure the new player is released and mPlayer stays null, so no progress loop
            // starts.
            player.release();
        }
    }

    /**
     * 播放文件流；流由调用方打开，开始播放后即可关闭
     */
    public void play(FileInputStream inputStream) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(inputStream.getFD());
            start(player, null);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "play stream", e);
            player.release();
        }
    }

    private void start(MediaPlayer player, String path) throws IOException {
        player.setOnCompletionListener(mp -> stop());
        // prepare blocks the calling thread until the source is ready.
        player.prepare();
        player.start();
        // The player becomes current only after start succeeds, so a failed play leaves the
        // cleared state that stop produced.
        mPlayer = player;
        mPlayingPath = path;
        mHandler.post(mPublish);
    }

    /**
     * 停止播放，并通知监听者
     */
    public void stop() {
        // Removed before the null check so that a pending report cannot run after stop.
        mHandler.removeCallbacks(mPublish);
        if (mPlayer == null) {
            return;
        }
        try {
            // stop throws IllegalStateException in some player states, such as error; release
            // still runs after it.
            mPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "stop", e);
        }
        mPlayer.release();
        mPlayer = null;
        mPlayingPath = null;
        if (mEventListener != null) {
            mEventListener.onStop();
        }
    }

    /**
     * 是否正在播放这个路径的文件
     */
    public boolean isCurrentPlaying(String path) {
        return mPlayer != null && path != null && path.equals(mPlayingPath);
    }

    public interface EventListener {
        void onStop();

        /**
         * @param progress 已播放毫秒数
         * @param max      总毫秒数
         */
        void onPublish(int progress, int max);
    }
}
