/*
 * Static helpers start the service with or without an action. Only ACTION_STOP is acted on, and
 * destroying the service also stops the shared AudioPlayer.
 */
package com.mirivel.wowo.android.fm.service;

import android.content.Context;
import android.content.Intent;

import com.mirivel.wowo.android.services.BaseService;

/**
 * FM 播放的后台服务：播放期间保持运行。收到 ACTION_STOP 时停止播放并结束自身。
 */
public class PlayService extends BaseService {
    public static final String ACTION_STOP = "me.wcy.music.ACTION_STOP";

    public static void start(Context context) {
        context.startService(new Intent(context, PlayService.class));
    }

    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            AudioPlayer.get().stopPlayer();
            close();
        }
        // START_NOT_STICKY: after the system kills the process, the service is not recreated until
        // it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops playback so the shared player does not keep playing once its service is gone.
        AudioPlayer.get().stopPlayer();
        super.onDestroy();
    }
}
