/*
 * A single process-wide audiobook player that keeps a chapter playlist and a current index, drives
 * an IAudioDecoder, and reports to registered listeners. Calls such as play and pause set mState
 * and the current item's play state before they ask the decoder to act. The decoder answers
 * through onPlayerStateChange, onPlayerCompleted and onError. These callbacks re-sync state, run
 * or stop a 300 ms progress loop on a Handler, move to the next item, or retry a failed load. A
 * shutdown timer can pause playback after a delay or at the end of the current item, and the
 * playback speed is kept in app preferences.
 */
package com.mirivel.wowo.android.ireader.player;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.audioplay.db.PlayPositionDb;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookAudioPlayer implements IAudioPlayer,
        IAudioDecoder.OnPlayerListener {
    private static final String TAG = "BookAudioPlayer";
    /**
     * Delay in ms between progress publications, so listeners get onPublish about three times a
     * second while playing.
     */
    private static final long TIME_UPDATE = 300;

    private IAudioDecoder mAudioDecoder;
    /**
     * Last item handed to or resumed by the decoder; play() compares against it to choose between
     * resuming and reloading.
     */
    private IAudio mLastPlay;
    private ArrayList<IAudio> mPlayList;
    private ArrayList<OnPlayerEventListener> mListeners;
    /**
     * Index into mPlayList of the current item; cancelCurrentPlay with resetPos sets it to -1
     * until a caller picks a new index.
     */
    private int mPosition;
    /**
     * One of the IAudioPlayer STATE_ constants, starting at 0, which is STATE_IDLE.
     */
    private int mState;
    private Handler mHandler;
    private TimerShutdownBean mShutdownItem;
    private CollBookBean mBook;
    private AudioFocusManager mAudioFocusManager;
    private Bundle mBundle;
    private float mSpeed;
    /**
     * Pauses, then tells every listener the timer fired; setTimerShutdown posts it after the
     * delay, and onPlayerCompleted posts it at once for an end-of-item timer.
     */
    private Runnable mShutdownRunnable = new Runnable() {
        @Override
        public void run() {
            pause();
            for (OnPlayerEventListener l : mListeners) {
                l.onTimerShutdownRun();
            }
        }
    };

    /**
     * Reposts itself every TIME_UPDATE ms even when not playing; only stop() and
     * onPlayerStateChange remove it. While playing, it writes the decoder position onto the item
     * and publishes it.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (getPlayData() != null) {
                    final IAudio data = getPlayData();
                    long position = getAudioPosition();
                    data.setCurrProgress(position);
                    for (OnPlayerEventListener l : mListeners) {
                        l.onPublish(data, position, DateUtils.stringForTime(position), getProgressPercent(position, getAudioDuration()));
                    }
                }
            }
            mHandler.postDelayed(this, TIME_UPDATE);
        }

        // Returns 0 for a zero duration instead of a non-finite float; for example, 30000 of
        // 120000 ms gives 0.25.
        private float getProgressPercent(long currPosition, long duration) {
            return duration == 0 ? 0 : (((float) currPosition * 1.f) / duration);
        }
    };

    /**
     * The JVM builds INSTANCE only when get() first loads this holder class.
     */
    private static class InnerClass {
        private static final BookAudioPlayer INSTANCE = new BookAudioPlayer();
    }

    public static IAudioPlayer get() {
        return InnerClass.INSTANCE;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls get(), and every
     * posted runnable runs on that thread.
     */
    private BookAudioPlayer() {
        mSpeed = SharePreferenceUtil.getAppConfigPreferences(MeiApplication.getContext())
                .getFloat("book_player_speed", 1.0f);
        mAudioDecoder = new SysAudioDecoderImpl(mSpeed);
        mAudioDecoder.setPlayerListener(this);
        mHandler = new Handler();
        mListeners = new XArrayList<>();
        mPlayList = new XArrayList<>();
        mAudioFocusManager = new AudioFocusManager(MeiApplication.getContext());
        mBundle = new Bundle();
    }

    /**
     * An item is playable when it is non-null and the source it would use is non-empty: the local
     * path if downloaded, otherwise the URL, the same choice SysAudioDecoderImpl.setDataWithPlay
     * makes.
     */
    private boolean checkRight(IAudio data) {
        if (data == null)
            return false;
        if (TextUtils.isEmpty(data.isAlreadyDownload() ? data.getPath() : data.getUrl())) {
            return false;
        }
        return true;
    }

    @Override
    public void put(String key, Serializable value) {
        mBundle.putSerializable(key, value);
    }

    /**
     * The cast to T is unchecked; a missing key gives null.
     */
    @Override
    public <T> T get(String key) {
        try {
            return (T) mBundle.getSerializable(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For each existing entry other than the current one, copies the URL and duration from a new
     * entry with the same id. A 90000 duration is stored as 90. Entries are cast to
     * ChapterInfoBean.Audio, and the list itself is not replaced.
     */
    @Override
    public void syncPlayList(List<IAudio> newList) {
        IAudio currentAudio = getPlayData();
        for (int i = 0; i < mPlayList.size(); i++) {
            ChapterInfoBean.Audio audio = (ChapterInfoBean.Audio) mPlayList.get(i);
            for (IAudio newAudio : newList) {
                if (audio.equals(currentAudio)) continue;
                if (audio.getId().equals(newAudio.getId())) {
                    audio.setUrl(newAudio.getUrl());
                    audio.setTimeLength(newAudio.getDuration() / 1000);
                }
            }
        }
    }

    /**
     * An empty list pauses, shows EMPTY_AUDIO and clears the playlist. A non-empty list with an
     * unplayable item does nothing. Otherwise the call resumes the same item, switches items in
     * the same list, or swaps in the new list, then plays at data's index.
     */
    @Override
    public void play(List<IAudio> list, IAudio data) {
        if (Utils.isEmpty(list) || !checkRight(data)) {
            if (Utils.isEmpty(list)) {
                pause();
                if (mBook != null) {
                    EMPTY_AUDIO.setCover(mBook.getCover());
                } else {
                    EMPTY_AUDIO.setCover("");
                }
                for (OnPlayerEventListener l : mListeners) {
                    l.onDataChange(EMPTY_AUDIO, EMPTY_AUDIO.getPlayState());
                }
                mPosition = 0;
                mPlayList.clear();
            }
        } else {
            // List equals compares element by element, so a different but equal list instance
            // counts as the same list.
            if (mPlayList.equals(list)) {
                // 播放相同列表
                if (data.equals(getPlayData())) {
                    if (!isPlaying()) {
                        play();
                    }
                    return;
                }
                // 切换当前播放数据
                cancelCurrentPlay(true, true);
            } else {
                // 播放不同列表
                // 同步进度
                PlayPositionDb.attemptSyncPlayPosition(mBook.getId(), list);
                // Runs after the position sync above, which dereferences mBook, so setBook must
                // have been called first. It resets the old item while mPlayList still holds the
                // old list.
                cancelCurrentPlay(true, true);
                // 设置新的数据
                mPlayList.clear();
                mPlayList.addAll(list);
            }
            // indexOf gives -1 when data is absent, and max turns that into 0, the first item.
            mPosition = Math.max(0, mPlayList.indexOf(data));
            play();
        }
    }

    /**
     * Called when the decoder reports playing: if the saved progress differs from the decoder
     * position by more than 500 ms, it seeks. For example, saved 60000 with the decoder at 0 seeks
     * to 60000, while 60300 against 60000 is left alone.
     */
    private void fixPositionPlayTime() {
        IAudio data = getPlayData();
        if (data != null && data.getCurrProgress() > 0) {
            if (Math.abs(data.getCurrProgress() - getAudioPosition()) > 500) {
                seekTo(data.getCurrProgress());
            }
        }
    }

    @Override
    public void play(int pos) {
        // The index is not checked against the list size.
        mPosition = pos;
        play();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mAudioDecoder.setVolume(leftVolume, rightVolume);
    }

    /**
     * Acts only when not idle. It optionally zeroes the item's progress, and if the item is not
     * already idle, marks it idle, notifies, sets mState and calls stop(). stop() re-enters here
     * but skips the body because mState is now idle.
     */
    private void cancelCurrentPlay(boolean resetPos, boolean resetProgress) {
        if (!isIdle()) {
            IAudio data = getPlayData();
            if (data != null && resetProgress) {
                data.setCurrProgress(0);
            }
            if (data != null && data.getPlayState() != IAudioPlayer.STATE_IDLE) {
                data.setPlayState(IAudioPlayer.STATE_IDLE);
                notifyPlayDataChange();
                mState = IAudioPlayer.STATE_IDLE;
                stop();
            }
        }
        if (resetPos) {
            mPosition = -1;
        }
    }

    @Override
    public void play() {
        // 通知播放状态变化
        boolean playStateChanged = mState != IAudioPlayer.STATE_PLAYING;
        // playStateChanged and wasIdle are read before updatePlayDataState below overwrites mState.
        boolean wasIdle = isIdle();
        IAudio data = getPlayData();
        mAudioFocusManager.requestAudioFocus();
        if (checkRight(data)) {
            // 更新状态
            updatePlayDataState(IAudioPlayer.STATE_PLAYING, false);
            //切换当前播放项目
            if (data.equals(mLastPlay) && !wasIdle) {
                // Same item as last loaded and not idle before this call: resume the prepared
                // source.
                mAudioDecoder.play();
            } else {
                try {
                    // Resets and prepares asynchronously; the decoder starts and reports
                    // STATE_PLAYING from onPrepared, and a thrown exception drops the state back
                    // to idle.
                    mAudioDecoder.setDataWithPlay(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    updatePlayDataState(STATE_IDLE, false);
                }
            }
            mLastPlay = data;
        }
        // Listeners get the current mState only if the state before this call was not PLAYING.
        if (playStateChanged)
            notifyPlaystateChange();
    }

    private void notifyPlaystateChange() {
        for (OnPlayerEventListener l : mListeners) {
            l.onPlayStateChange(mState);
        }
    }

    /**
     * mState is already PAUSE when the decoder's own STATE_PAUSE callback arrives, so
     * notifyPlayState only repeats the onPlayStateChange to listeners.
     */
    @Override
    public void pause() {
        mAudioFocusManager.abandonAudioFocus();
        // 通知播放状态变化
        boolean playStateChanged = mState != IAudioPlayer.STATE_PAUSE;
        // 更改播放状态
        updatePlayDataState(STATE_PAUSE, false);
        mAudioDecoder.pause();
        if (playStateChanged)
            notifyPlaystateChange();
    }

    @Override
    public void stop() {
        // Marks the current item idle without resetting its progress or index.
        cancelCurrentPlay(false, false);
        notifyPlaystateChange();
        // Removes the progress loop; a pending shutdown timer stays armed.
        mHandler.removeCallbacks(mPublishRunnable);
        mAudioDecoder.pause();
    }

    /**
     * Clears the current item's progress and steps back. Below index 0 it stays at 0 and shows a
     * toast instead of playing.
     */
    @Override
    public void playPrevious() {
        cancelCurrentPlay(false, true);
        mPosition--;
        if (mPosition < 0) {
            mPosition = 0;
            ToastUtil.refreshToast("当前已是第一首");
        } else {
            play();
        }
    }

    /**
     * Also reached from onPlayerCompleted. With 3 items at index 2 the step gives 3, which is put
     * back to 2 with a toast and no playback.
     */
    @Override
    public void playNext() {
        cancelCurrentPlay(false, true);
        mPosition++;
        if (mPosition >= mPlayList.size()) {
            mPosition = mPlayList.size() - 1;
            ToastUtil.refreshToast("已全部播放完");
        } else {
            play();
        }
    }

    @Override
    public int getPlayState() {
        return mState;
    }

    @Override
    public boolean isPlayingOrBuff() {
        return mState == STATE_BUFFER || mState == STATE_PLAYING;
    }

    @Override
    public void playPause() {
        // Buffering counts as playing here, so a toggle during buffering pauses.
        if (isPlaying() || isBuffer()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void seekTo(long progress) {
        mAudioDecoder.setPosition(progress);
        if (!isPlayingOrBuff() && getPlayData() != null) {
            getPlayData().setCurrProgress(progress);
        }
    }

    @Override
    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        // A listener already present, as judged by equals, is not added twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public int getPlayIndex() {
        return mPosition;
    }

    @Override
    public long getAudioPosition() {
        return mAudioDecoder.getPosition();
    }

    @Override
    public long getAudioDuration() {
        IAudio data = getPlayData();
        // Uses the item's own duration, falling back to the decoder when there is no item or the
        // item reports 0.
        return data != null && data.getDuration() != 0 ? data.getDuration() : mAudioDecoder.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mState == IAudioPlayer.STATE_PLAYING;
    }

    @Override
    public boolean isPausing() {
        return mState == IAudioPlayer.STATE_PAUSE;
    }

    @Override
    public boolean isIdle() {
        return mState == IAudioPlayer.STATE_IDLE;
    }

    @Override
    public boolean isBuffer() {
        return mState == IAudioPlayer.STATE_BUFFER;
    }

    @Override
    public List<IAudio> getPlayList() {
        // Returns the internal list itself, so caller changes alter the playlist.
        return mPlayList;
    }

    @Override
    public IAudio getPlayData() {
        return mPlayList.get(mPosition);
    }

    /**
     * Saves the speed under the key the constructor reads. The decoder applies it now if playing,
     * or holds it until the next start.
     */
    @Override
    public void setPlayerSpeed(float speed) {
        SharePreferenceUtil.getAppConfigPreferences(MeiApplication.getContext()).edit()
                .putFloat("book_player_speed", speed).apply();
        mSpeed = speed;
        mAudioDecoder.setPlayerSpeed(speed);
    }

    @Override
    public float getPlayerSpeed() {
        return mSpeed;
    }

    /**
     * Cancels any pending timer. A non-zero duration posts the pause after that many ms and
     * records the fire time; for example, 600000 ms at wall time T records T+600000. Otherwise
     * nothing is posted, and the item can fire only through isWhenCompleted in onPlayerCompleted.
     */
    @Override
    public void setTimerShutdown(TimerShutdownBean item) {
        mShutdownItem = item;
        mHandler.removeCallbacks(mShutdownRunnable);
        if (mShutdownItem != null && mShutdownItem.getDuration() != 0) {
            mShutdownItem.setExecuteData(System.currentTimeMillis() + mShutdownItem.getDuration());
            mHandler.postDelayed(mShutdownRunnable, mShutdownItem.getDuration());
        }
    }

    /**
     * A timed item whose fire time has passed is cleared, so callers see null; an end-of-item item
     * is kept until completion.
     */
    @Override
    public TimerShutdownBean getTimeShutdownInfo() {
        if (mShutdownItem != null && !mShutdownItem.isWhenCompleted()) {
            if (mShutdownItem.getExecuteData() <= System.currentTimeMillis()) {
                mShutdownItem = null;
            }
        }
        return mShutdownItem;
    }

    @Override
    public CollBookBean getBook() {
        return mBook;
    }

    @Override
    public void setBook(CollBookBean book) {
        mBook = book;
    }

    private boolean isWhenCurrentCompleted() {
        return mShutdownItem != null && mShutdownItem.isWhenCompleted();
    }

    /**
     * Resetting autoRePlay means the next error starts with a toast and pause rather than a retry.
     */
    @Override
    public void onPlayerCompleted(IAudioDecoder decoder) {
        // 如果为当前任务完成则停止
        if (isWhenCurrentCompleted()) {
            mHandler.post(mShutdownRunnable);
            mShutdownItem = null;
        } else {
            playNext();
        }
        autoRePlay = false;
    }

    /**
     * Sets mState first, then copies the state onto the current item; onDataChange fires only if
     * the item's state actually changed.
     */
    private void updatePlayDataState(int playState, boolean resetPos) {
        mState = playState;
        IAudio data = getPlayData();
        if (data != null) {
            if (resetPos) {
                data.setCurrProgress(0);
            }
            if (data.getPlayState() != playState) {
                data.setPlayState(playState);
                notifyPlayDataChange();
            }
        }
    }

    /**
     * Assumes a current item exists, since getPlayData() is dereferenced for each listener.
     */
    private void notifyPlayDataChange() {
        for (OnPlayerEventListener l : mListeners) {
            l.onDataChange(getPlayData(), getPlayData().getPlayState());
        }
    }

    /**
     * Listeners always get playState, even when it matches mState; mState and the item are synced
     * first only when it differs.
     */
    private void notifyPlayState(int playState) {
        if (mState != playState) {
            updatePlayDataState(playState, false);
            mState = playState;
        }
        for (OnPlayerEventListener l : mListeners) {
            l.onPlayStateChange(playState);
        }
    }

    /**
     * Only PLAYING keeps the progress loop; it removes any pending copy before posting so a single
     * loop runs.
     */
    @Override
    public void onPlayerStateChange(IAudioDecoder decoder, int playState) {
        // 解码器状态与播放器状态取值一致
        switch (playState) {
            case IAudioPlayer.STATE_IDLE:
                notifyPlayState(IAudioPlayer.STATE_IDLE);
                mHandler.removeCallbacks(mPublishRunnable);
                break;
            case IAudioPlayer.STATE_PLAYING:
                // Restores the saved position before listeners hear PLAYING.
                fixPositionPlayTime();
                notifyPlayState(IAudioPlayer.STATE_PLAYING);
                mHandler.removeCallbacks(mPublishRunnable);
                mHandler.post(mPublishRunnable);
                break;
            case IAudioPlayer.STATE_PAUSE:
                notifyPlayState(IAudioPlayer.STATE_PAUSE);
                mHandler.removeCallbacks(mPublishRunnable);
                break;
            case IAudioPlayer.STATE_BUFFER:
                notifyPlayState(IAudioPlayer.STATE_BUFFER);
                mHandler.removeCallbacks(mPublishRunnable);
                break;
        }
    }

    /**
     * The first error while playing or buffering shows a toast, pauses and sets this to true. If
     * playback is resumed and fails again, the load is retried and the flag flips back.
     */
    private boolean autoRePlay = false;

    @Override
    public boolean onError(IAudioDecoder decoder, int what, int extra) {
        LogUtils.v(TAG, "onError" + what + " extra " + extra);
        if (isPlayingOrBuff()) {
            if (autoRePlay) {
                attemptRePlay();
            } else {
                ToastUtil.refreshToast("播放失败,请检查网络连接");
                pause();
            }
            autoRePlay = !autoRePlay;
        }
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    private void attemptRePlay() {
        try {
            // Reloads the current item from scratch; fixPositionPlayTime restores its saved
            // progress once playing resumes.
            mAudioDecoder.setDataWithPlay(getPlayData());
        } catch (Exception e) {
            e.printStackTrace();
            updatePlayDataState(STATE_IDLE, false);
        }
    }

    /**
     * Placeholder item shown to listeners when the playlist is emptied. It is one shared static
     * instance, so its cover is whatever the last empty-list play call set.
     */
    private static final ChapterInfoBean.Audio EMPTY_AUDIO = new ChapterInfoBean.Audio() {
        {
            setPlayState(STATE_PAUSE);
            setTitle("");
        }
    };
}
