/*
 * A playable chapter item: id, source path or URL, cover, duration, and the progress and play
 * state the player writes back.
 */
package com.mirivel.wowo.android.ireader.player;

public interface IAudio {
    String getId();

    String getPath();

    String getCover();

    String getUrl();

    long getDuration();

    boolean isAlreadyDownload();

    long getCurrProgress();

    void setCurrProgress(long progress);

    int getPlayState();

    void setPlayState(int playState);
}
