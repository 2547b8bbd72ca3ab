/*
 * Playlist player contract: load and move through IAudio items, control transport, seeking and
 * speed, run a shutdown timer, hold the current book and a small key-value store, and tell
 * listeners about state, item and progress changes.
 */
package com.mirivel.wowo.android.ireader.player;

import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;

import java.io.Serializable;
import java.util.List;

public interface IAudioPlayer {
    // 状态
    int STATE_IDLE = 0;
    /**
     * The decoder reports its states with these same values, and
     * BookAudioPlayer.onPlayerStateChange relies on that.
     */
    int STATE_PLAYING = 1;
    int STATE_PAUSE = 2;
    int STATE_BUFFER = 3;

    /**
     * onPublish carries progress in ms, its clock text and a 0 to 1 fraction; onDataChange carries
     * an item whose play state changed.
     */
    interface OnPlayerEventListener {
        void onPlayStateChange(int state);

        void onDataChange(IAudio data, int state);

        void onPublish(IAudio audio, long progress, String progressText, float progressPercent);

        void onPlayListChange(List<IAudio> newList);

        void onTimerShutdownRun();
    }

    void put(String key, Serializable obj);

    <T> T get(String key);

    void syncPlayList(List<IAudio> list);

    void play(List<IAudio> list, IAudio data);

    void play(int pos);

    void play();

    void pause();

    void stop();

    void playPrevious();

    void playNext();

    void setVolume(float leftVolume, float rightVolume);

    int getPlayState();

    boolean isPlayingOrBuff();

    void playPause();

    void seekTo(long progress);

    void addOnPlayEventListener(OnPlayerEventListener listener);

    void removeOnPlayEventListener(OnPlayerEventListener listener);

    int getPlayIndex();

    long getAudioPosition();

    long getAudioDuration();

    boolean isPlaying();

    boolean isPausing();

    boolean isIdle();

    boolean isBuffer();

    List<IAudio> getPlayList();

    IAudio getPlayData();

    void setPlayerSpeed(float speed);

    float getPlayerSpeed();

    void setTimerShutdown(TimerShutdownBean item);

    TimerShutdownBean getTimeShutdownInfo();

    void setBook(CollBookBean book);

    CollBookBean getBook();
}
