/*
 * Plays one album's track list through a single reused MediaPlayer and moves between tracks with
 * wrap-around. The state goes IDLE to PREPARING in play, to PLAYING once prepared, between PLAYING
 * and PAUSE, and back to IDLE on stop or error. Every listener call iterates over a copy of the
 * listener list, so a listener may remove itself during a callback. While playing, a runnable on
 * the main-looper handler publishes the position every 300 ms and keeps it on the current FMMusic.
 * saveProgress writes it to PlayListDb on pause, stop and track change, so a track flagged for
 * resume can seek back to it.
 */
package com.mirivel.wowo.android.fm.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirivel.wowo.android.fm.bean.FMAlbum;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.store.PlayListDb;
import com.mirivel.wowo.android.fm.ui.FMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FM 专辑播放器（android.media.MediaPlayer）：保存当前专辑与播放列表，按顺序播放，进度写入 PlayListDb 以便
 * 下次从上次的位置继续。事件通过 OnPlayerEventListener 在主线程通知。
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    /**
     * Values of mState; only play, startPlayer, pausePlayer, stopPlayer and the error callback
     * change it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    /**
     * Milliseconds between two position publishes while playing.
     */
    private static final long PUBLISH_INTERVAL = 300L;

    /**
     * 本次运行中用户已确认可用移动流量播放。
     */
    public static boolean NOTIFY_MOBILE_NET = false;

    /**
     * 为 1 时各页面显示悬浮播放控制条。
     */
    public int playControlState = 0;

    private static AudioPlayer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnPlayerEventListener> mListeners = new ArrayList<>();
    private final List<FMMusic> mMusicList = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private FMAlbum mFMAlbum;
    /**
     * -1 means no track chosen yet; readers go through getPlayPosition, which clamps it into the
     * list.
     */
    private int mPlayPosition = -1;
    private int mState = STATE_IDLE;

    /**
     * While PLAYING it stores the position on the current track through updateLastPlayProgress,
     * publishes it and reposts itself; once the state leaves PLAYING it stops rescheduling.
     */
    private final Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                int position = (int) getAudioPosition();
                FMMusic music = getPlayMusic();
                if (music != null) {
                    music.updateLastPlayProgress(position);
                }
                for (OnPlayerEventListener l : new ArrayList<>(mListeners)) {
                    l.onPublish(position);
                }
                mHandler.postDelayed(this, PUBLISH_INTERVAL);
            }
        }
    };

    /**
     * Created on first call and shared afterwards; the constructor is private, so this is the only
     * way to get a player.
     */
    public static AudioPlayer get() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    private AudioPlayer() {
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 换成 album 的播放列表并从 position 开始播放。
     */
    public void setWithPlayList(List<FMMusic> musics, int position, FMAlbum album) {
        // The tracks are copied into mMusicList, so later changes to the caller's list do not
        // affect playback; null leaves the list empty, and play then does nothing.
        mMusicList.clear();
        if (musics != null) {
            mMusicList.addAll(musics);
        }
        mFMAlbum = album;
        PlayListDb.get().adjustPlayList(mMusicList);
        play(position);
    }

    public void play(int position) {
        if (mMusicList.isEmpty()) {
            return;
        }
        // Out-of-range positions wrap: with 5 tracks, -1 becomes 4 (prev from the first goes to
        // the last) and 5 becomes 0 (next from the last goes to the first).
        if (position < 0) {
            position = mMusicList.size() - 1;
        } else if (position >= mMusicList.size()) {
            position = 0;
        }
        // Saved before mPlayPosition changes, so the outgoing track's progress is stored, not the
        // new one's.
        saveProgress();
        int oldPosition = mPlayPosition;
        mPlayPosition = position;
        FMMusic music = getPlayMusic();
        // onChange fires before the network check, so the UI shows the new track even when
        // playback is then held back.
        for (OnPlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onChange(music);
        }
        // 使用移动网络时先提示，用户确认后再点播放。
        if (!music.isDownloadEd() && FMUtils.needNotifyNet()) {
            // The old position is restored for stopPlayer because its saveProgress reads
            // getPlayMusic; the new position is set afterwards, so a later playPause in IDLE plays
            // this track.
            mPlayPosition = oldPosition;
            stopPlayer();
            mPlayPosition = position;
            return;
        }
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = newMediaPlayer();
            }
            // reset returns the reused player to its idle state so setDataSource is allowed;
            // prepareAsync returns at once, and the prepared callback starts playback.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(music.getMusicSource());
            mMediaPlayer.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            Log.e(TAG, "play " + music, e);
            mState = STATE_IDLE;
            notifyPause();
        }
    }

    private MediaPlayer newMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mp -> {
            // A preparation that finishes after the state has left PREPARING (for example, stopped
            // through playPause) is ignored.
            if (!isPreparing()) return;
            FMMusic music = getPlayMusic();
            if (music != null && music.isResumePlay()) {
                mp.seekTo((int) music.getProgress());
            }
            startPlayer();
        });
        // The finished track is taken before next() moves the position. next() runs play, whose
        // saveProgress stores the end position while the state is still PLAYING; zeroing and
        // saving afterwards overwrites that, so the track starts from the beginning next time.
        player.setOnCompletionListener(mp -> {
            FMMusic music = getPlayMusic();
            next();
            if (music != null) {
                music.updateLastPlayProgress(0);
                PlayListDb.get().save(music);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "onError what=" + what + " extra=" + extra);
            mState = STATE_IDLE;
            mHandler.removeCallbacks(mPublishRunnable);
            notifyPause();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would skip to the next track.
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            for (OnPlayerEventListener l : new ArrayList<>(mListeners)) {
                l.onBufferingUpdate(percent);
            }
        });
        return player;
    }

    /**
     * 播放中暂停，暂停中继续，准备中停止，空闲时播放当前这一首。
     */
    public void playPause() {
        // Preparing is stopped rather than waited for; IDLE replays the current position, which
        // does nothing with an empty list.
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(getPlayPosition());
        }
    }

    private void startPlayer() {
        // Only PREPARING or PAUSE may start; a call while PLAYING or IDLE is ignored.
        if (mMediaPlayer == null || !(isPreparing() || isPausing())) return;
        mMediaPlayer.start();
        mState = STATE_PLAYING;
        // Removing before posting keeps a single publish loop queued.
        mHandler.removeCallbacks(mPublishRunnable);
        mHandler.post(mPublishRunnable);
        for (OnPlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onPlayerStart();
        }
    }

    private void pausePlayer() {
        // PLAYING is only reached in startPlayer after a non-null check, so mMediaPlayer is set
        // here.
        if (!isPlaying()) return;
        mMediaPlayer.pause();
        mState = STATE_PAUSE;
        mHandler.removeCallbacks(mPublishRunnable);
        // Saved after pause() while the state is PAUSE, which saveProgress accepts, so the paused
        // position is stored.
        saveProgress();
        notifyPause();
    }

    /**
     * 停止播放并保存进度，播放列表保留。
     */
    public void stopPlayer() {
        // Already IDLE: nothing to save or reset, and no duplicate pause event.
        if (mState == STATE_IDLE) return;
        // Saved before reset, while the state still lets getAudioPosition read the player.
        saveProgress();
        mHandler.removeCallbacks(mPublishRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mState = STATE_IDLE;
        notifyPause();
    }

    private void notifyPause() {
        for (OnPlayerEventListener l : new ArrayList<>(mListeners)) {
            l.onPlayerPause();
        }
    }

    private void saveProgress() {
        FMMusic music = getPlayMusic();
        // Only PLAYING or PAUSE has a real position; in PREPARING or IDLE getAudioPosition gives
        // 0, which would overwrite the stored progress.
        if (music != null && (isPlaying() || isPausing())) {
            music.updateLastPlayProgress(getAudioPosition());
            PlayListDb.get().save(music);
        }
    }

    public void next() {
        if (mMusicList.isEmpty()) return;
        play(mPlayPosition + 1);
    }

    public void prev() {
        if (mMusicList.isEmpty()) return;
        play(mPlayPosition - 1);
    }

    /**
     * 只在播放或暂停时跳转，单位毫秒。
     */
    public void seekTo(int msec) {
        if (isPlaying() || isPausing()) {
            // Listeners get the target at once instead of waiting for the next publish tick, which
            // never comes while paused.
            mMediaPlayer.seekTo(msec);
            for (OnPlayerEventListener l : new ArrayList<>(mListeners)) {
                l.onPublish(msec);
            }
        }
    }

    public long getAudioPosition() {
        if ((isPlaying() || isPausing()) && mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public FMMusic getPlayMusic() {
        if (mMusicList.isEmpty()) return null;
        // Uses the clamped position, so a non-empty list yields a track even before the first
        // play.
        return mMusicList.get(getPlayPosition());
    }

    public FMMusic getPlayMusic(int position) {
        if (position < 0 || position >= mMusicList.size()) return null;
        return mMusicList.get(position);
    }

    /**
     * 正在播放或暂停中的那一首；空闲时为 null。
     */
    public FMMusic getAudioFMMusic() {
        return isAudioPlayOrPause() ? getPlayMusic() : null;
    }

    public List<FMMusic> getMusicList() {
        // Returns the live list, not a copy; changes made through it change the playlist.
        return mMusicList;
    }

    public int getPlayPosition() {
        if (mMusicList.isEmpty()) return -1;
        // Clamped into range: with 3 tracks, -1 gives 0 and 7 gives 2; an empty list gives -1.
        return Math.max(0, Math.min(mPlayPosition, mMusicList.size() - 1));
    }

    public FMAlbum getFMAlbum() {
        return mFMAlbum;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mState == STATE_PREPARING;
    }

    public boolean isPlayingOrPreparing() {
        return isPlaying() || isPreparing();
    }

    public boolean isAudioPlayOrPause() {
        return isPlaying() || isPausing();
    }

    public void setCanShowPlayControl() {
        playControlState = 1;
    }

    public void setNoShowPlayControl() {
        playControlState = 0;
    }

    /**
     * 当前专辑记下一次分享（把自己加入分享人）；返回是否新加了一次。
     */
    public boolean doFMAlbumShare() {
        // False when no album is set; otherwise the album's addShare decides.
        return mFMAlbum != null && mFMAlbum.addShare();
    }

    /**
     * 收藏状态在别处改变后，同步到播放列表中的同一首。
     */
    public void onCollectChange(String musicId, boolean collect) {
        if (musicId == null) return;
        // Every entry with the id is updated, in case the track appears more than once; the flag
        // is stored as "1" or "0".
        for (FMMusic music : mMusicList) {
            if (musicId.equals(music.getId())) {
                music.setCollectState(collect ? "1" : "0");
            }
        }
    }
}
