/*
 * Tracks the most recently registered list video player through a weak reference and decides
 * whether auto-play is allowed from a lazily loaded play-type setting plus Wi-Fi state. Callers
 * register a player with setCurrent; when updatePlayType or updateNet finds auto-play no longer
 * allowed, the shared media player is paused and the tracked player dropped.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.broadcast.CMReveiver;
import com.mirivel.wowo.util.sharepreference.SettingUtils;

import java.lang.ref.WeakReference;

/**
 * 视频自动播放管理器-基于当前播放器
 *
 */
public class VideoAutoPlayMgr {

    /**
     * Holder idiom: the JVM creates the instance on the first get() call, during class
     * initialisation, which is thread-safe.
     */
    private static class InnerHolder {
        private static final VideoAutoPlayMgr instance = new VideoAutoPlayMgr();
    }

    private VideoAutoPlayMgr() {
    }

    public static VideoAutoPlayMgr get() {
        return InnerHolder.instance;
    }

    /**
     * -2 means the setting has not been read yet; canAutoPlay loads it on first use.
     */
    private int mediaPlayType = -2;

    /**
     * Weak so this singleton does not keep the view alive; get() can return null after collection.
     */
    private WeakReference<ListVideoPlayer> mLastPlayView;

    public boolean isPlayingOrPreparing() {
        return mLastPlayView != null && mLastPlayView.get() != null && mLastPlayView.get().isPlayingOrPreparing();
    }

    public ListVideoPlayer getPlayView() {
        return mLastPlayView == null ? null : mLastPlayView.get();
    }

    public void updatePlayType(int playType) {
        this.mediaPlayType = playType;
        if (!canAutoPlay()) {
            attemptPause();
        }
    }

    /**
     * 检测当前网络类型是wifi+设置
     */
    public void updateNet() {
        //非wifi状态下停止
        if (!canAutoPlay()) {
            attemptPause();
        }
    }

    /**
     * 设置上一个播放的播放窗口
     */
    public void setCurrent(ListVideoPlayer jcVideoPlayer) {
        this.mLastPlayView = new WeakReference<>(jcVideoPlayer);
    }

    /**
     * 在设置无法自动播放后，调用停止播放
     */
    private void attemptPause() {
        // Pauses only when the view reports playing or preparing, but clears the reference either
        // way, so isPlayingOrPreparing then returns false.
        if (mLastPlayView != null && mLastPlayView.get() != null) {
            if (mLastPlayView.get().isPlayingOrPreparing())
                JCMediaManager.get().getMediaPlayer().pause();
            mLastPlayView.clear();
            mLastPlayView = null;
        }
    }

    public void attemptStop() {
        if (mLastPlayView != null && mLastPlayView.get() != null) {
            if (mLastPlayView.get().isPlayingOrPreparing())
                JCMediaManager.get().getMediaPlayer().pause();
            mLastPlayView.clear();
            mLastPlayView = null;
        }
    }

    /**
     * 是否可以自动播放
     */
    boolean canAutoPlay() {
        if(mediaPlayType == -2){
            mediaPlayType = SettingUtils.getMediaPlayType(MeiApplication.getContext());
        }
        // && binds before ||: type 1 is always true, type 0 needs Wi-Fi, and any other value
        // returns false.
        return mediaPlayType == 1 || mediaPlayType == 0 && CMReveiver.isNetIsWifi();
    }
}
