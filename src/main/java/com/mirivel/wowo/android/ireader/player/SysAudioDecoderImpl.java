/*
 * Wraps one android.media.MediaPlayer as an IAudioDecoder and turns its prepared, completion and
 * error callbacks into OnPlayerListener calls. setDataWithPlay resets the player and prepares
 * asynchronously; onPrepared then starts playback and reports STATE_PLAYING. Speed is applied
 * through PlaybackParams only while playing on API 23 or higher. A speed set while not playing
 * waits in mUnSetSpeed until the next start, and buffering progress is only logged.
 */
package com.mirivel.wowo.android.ireader.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.mirivel.wowo.util.LogUtils;

public class SysAudioDecoderImpl implements IAudioDecoder, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "SystemMediaPlayer";
    private MediaPlayer mMediaPlayer;
    private OnPlayerListener mOnPlayerListener;
    /**
     * The speed last applied, or the constructor's value before any speed has been applied.
     */
    private float mSpeed;
    /**
     * -1 means no deferred speed is waiting.
     */
    private float mUnSetSpeed = -1f;

    SysAudioDecoderImpl(float speed) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mSpeed = speed;
    }

    @Override
    public long getPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void setPosition(long seek) {
        // MediaPlayer.seekTo takes milliseconds as an int.
        mMediaPlayer.seekTo((int) seek);
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void setDataWithPlay(IAudio data) throws Exception {
        // reset() returns the player to its idle state so setDataSource can follow an earlier
        // source. prepareAsync returns at once, and start happens in onPrepared; exceptions from
        // setDataSource reach the caller.
        mMediaPlayer.reset();
        mMediaPlayer.setDataSource(data.isAlreadyDownload() ? data.getPath() : data.getUrl());
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void play() {
        try {
            // If start throws, the exception is printed and STATE_PLAYING is not reported.
            mMediaPlayer.start();
            setStateChange(IAudioPlayer.STATE_PLAYING);
            checkUnSetSpeed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStateChange(int newState) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onPlayerStateChange(this, newState);
        }
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
        setStateChange(IAudioPlayer.STATE_PAUSE);
    }

    @Override
    public void stop() {
        // The listener hears IDLE before the player is stopped and released; errors from either
        // call are printed and swallowed.
        setStateChange(IAudioPlayer.STATE_IDLE);
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayerListener(OnPlayerListener onPlayerListener) {
        this.mOnPlayerListener = onPlayerListener;
    }

    @Override
    public void setPlayerSpeed(float speed) {
        // mSpeed is updated before setPlaybackParams, so it keeps the new value even if that call
        // throws. Below API 23 a playing player's speed is left unchanged.
        if (mMediaPlayer.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    PlaybackParams params = mMediaPlayer.getPlaybackParams();
                    params.setSpeed(speed);
                    mSpeed = speed;
                    mMediaPlayer.setPlaybackParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Applied by checkUnSetSpeed on the next start.
            mUnSetSpeed = speed;
        }
    }

    @Override
    public void setVolume(float left, float right) {
        mMediaPlayer.setVolume(left, right);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onPlayerCompleted(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mOnPlayerListener != null) {
            // Returns the listener's result. With no listener it returns false, which makes
            // MediaPlayer also call onCompletion.
            return mOnPlayerListener.onError(this, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        setStateChange(IAudioPlayer.STATE_PLAYING);
        // Applies a waiting speed if there is one; otherwise reapplies mSpeed when it is not 1.0.
        // Both run after start, so setPlayerSpeed sees the player playing.
        if (!checkUnSetSpeed() && mSpeed != 1.0f) {
            setPlayerSpeed(mSpeed);
        }
    }

    private boolean checkUnSetSpeed() {
        // Applies a deferred speed only when it differs from the current one. It is cleared either way.
        if (mUnSetSpeed != -1f && mUnSetSpeed != mSpeed) {
            // For example, with mSpeed 1.0 and 1.5 waiting, mSpeed becomes 1.5 and is applied at
            // once, because this runs just after start.
            setPlayerSpeed(mSpeed = mUnSetSpeed);
            mUnSetSpeed = -1;
            return true;
        }
        mUnSetSpeed = -1;
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtils.v(TAG, "onBufferingUpdate:" + percent);
    }
}
