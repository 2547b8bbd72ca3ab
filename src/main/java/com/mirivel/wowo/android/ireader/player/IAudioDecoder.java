/*
 * Playback engine contract: load and start a source, control position, speed and volume, and
 * report completion, state changes and errors to a single listener.
 */
package com.mirivel.wowo.android.ireader.player;

public interface IAudioDecoder {
    void play();

    long getDuration();

    long  getPosition();

    void  setPosition(long seek);

    void pause();

    void stop();

    void setDataWithPlay(IAudio audio) throws Exception;

    void setPlayerListener(OnPlayerListener onPlayerListener);

    void setPlayerSpeed(float speed);

    void setVolume(float leftVolume, float rightVolume);

    interface OnPlayerListener {
        void onPlayerCompleted(IAudioDecoder decoder);

        void onPlayerStateChange(IAudioDecoder decoder, int playState);

        boolean onError(IAudioDecoder decoder, int what, int extra);
    }
}
