/*
 * Keeps a weak reference to at most one player at a time; getFirstFloor returns null when none was
 * set or the player has been garbage-collected.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import java.lang.ref.WeakReference;

/**
 * 记录当前占用播放内核的播放器（同一时刻只有一个）。
 */
public class JCVideoPlayerManager {
    private static WeakReference<JCVideoPlayer> sFirstFloor;

    public static JCVideoPlayer getFirstFloor() {
        return sFirstFloor == null ? null : sFirstFloor.get();
    }

    static void setFirstFloor(JCVideoPlayer player) {
        sFirstFloor = player == null ? null : new WeakReference<>(player);
    }
}
