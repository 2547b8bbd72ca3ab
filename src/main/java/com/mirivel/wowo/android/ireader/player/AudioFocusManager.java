/*
 * Connects system audio focus to the shared BookAudioPlayer. Callers request focus before playing
 * and abandon it after pausing, and the listener pauses playback when focus is lost.
 * mPausedByFocusLoss records whether a pause came from a transient loss. It decides both whether
 * regaining focus resumes playback and whether abandonAudioFocus keeps the listener registered.
 */
package com.mirivel.wowo.android.ireader.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * 有声书播放的音频焦点：播放前申请，暂停时释放。其它应用长期占用焦点时暂停播放；短暂占用（如来电）时暂停，
 * 焦点回来后继续播放。
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager mAudioManager;
    private boolean mPausedByFocusLoss;

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        // A fresh request clears any pending auto-resume left over from an earlier transient loss.
        mPausedByFocusLoss = false;
        // Returns false when no AudioManager is available or the request is not granted.
        return mAudioManager != null && mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 因焦点短暂丢失而暂停时保留焦点监听，以便焦点回来后继续播放。
     */
    public void abandonAudioFocus() {
        if (mAudioManager != null && !mPausedByFocusLoss) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        IAudioPlayer player = BookAudioPlayer.get();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Example: a call arrives, playback pauses and the flag is set; when the call
                // ends, focus returns and play() resumes playback.
                if (mPausedByFocusLoss && !player.isPlaying()) {
                    player.play();
                }
                mPausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // The flag is set only when something was playing, so a transient loss while
                // already paused never causes a later resume.
                if (player.isPlaying()) {
                    mPausedByFocusLoss = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss clears the flag, so the next gain does not resume and the next
                // abandon really releases focus.
                mPausedByFocusLoss = false;
                if (player.isPlaying()) {
                    player.pause();
                }
                break;
        }
    }
}
