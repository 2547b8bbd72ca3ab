/*
 * Runs a floating mini player bar as an overlay on the current foreground activity's window.
 * Callers send actions through the static helpers, and onStartCommand dispatches them: resume
 * builds and attaches the bar, pause detaches it, the stop action tears it down and resets its
 * position, and "hideControl" collapses it. While the bar is attached, the service forwards each
 * AudioPlayer event to it. The bar's position is saved through Utils after each drag. Its three
 * state flags are copied out in clear and handed back in the next createView, so the bar looks the
 * same when it is attached again.
 */
package com.mirivel.wowo.android.fm.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.ui.PlayControlView;
import com.mirivel.wowo.android.fm.view.FMPlayActivity;
import com.mirivel.wowo.android.services.BaseService;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.home.SplashActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;

public class PlayControlService extends BaseService implements OnPlayerEventListener {

    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_RESUME = "resume";

    /**
     * Written by PlayControlView as "not playing". outViewTouch reads it and resets it, so a run
     * of outside touches sends at most one hide request until the view sets it again.
     */
    public static boolean sNEED_HIDE = false;

    private PlayControlView mPlayControlView;
    private WindowManager windowManager;                //窗体管理者
    private WindowManager.LayoutParams params;
    /**
     * Window position in pixels. A value of 0 means no saved position, so createView uses the
     * default for that axis. The values are loaded in onCreate, updated when a drag snap ends, and
     * reset to 0 by close.
     */
    private int lastX, lastY;
    private int statusBarHeight;                      //状态栏高度.
    /**
     * Holds {atLeft, isPlaying, hide} from PlayControlView.saveState. It is captured in clear and
     * reapplied in createView, and survives while the service lives.
     */
    private boolean[] saveState;

    @Override
    public void onCreate() {
        super.onCreate();
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        // Registered here and removed in onDestroy, so events reach this service for its whole
        // lifetime even while no bar is attached.
        AudioPlayer.get().addOnPlayEventListener(this);
        int[] point = Utils.getFMPlayControlPoint(this);
        // Only a two-element result is used. Anything else leaves both coordinates at 0, so the
        // defaults apply.
        if (point != null && point.length == 2) {
            lastX = point[0];
            lastY = point[1];
        }
    }

    private void createView() {
        // Detaches any existing bar first, so at most one overlay is attached, and snapshots that
        // bar's state into saveState.
        clear();
        Activity lastActivity = ActivityUtils.getLastActivity();
        // No bar is shown over the FM player, photo viewer or splash screen, or over a finishing
        // activity. The old bar has already been removed at this point.
        if (lastActivity == null || lastActivity.isFinishing() || lastActivity instanceof FMPlayActivity ||
                lastActivity instanceof PhotoShowActivity || lastActivity instanceof SplashActivity) {
            return;
        }
        mPlayControlView = new PlayControlView(lastActivity, null);
        mPlayControlView.setOnEvent(new PlayControlView.OnEvent() {
            @Override
            public void onDismiss() {
                //关闭时,释放播放的资源..
                AudioPlayer.get().setNoShowPlayControl();
                clear();
                // Playback is stopped only when paused and when the top activity's class name does
                // not start with "FM". Otherwise the player keeps running.
                if (!AudioPlayer.get().isPlaying()) {
                    Activity activity = ActivityUtils.getLastActivity();
                    if (activity == null || activity.getClass().getSimpleName().startsWith("FM")) {
                        LogUtils.v(TAG, "FM播放服务未关闭...." + activity);
                    } else {
                        LogUtils.v(TAG, "停止播放,释放资源...");
                        PlayService.startCommand(activity, "me.wcy.music.ACTION_STOP");
                    }
                }
            }

            @Override
            public void onLocalChange(int x, int y) {
                // x and y arrive as raw screen coordinates minus the finger's offset inside the
                // view. Subtracting the status bar height converts y into this window's coordinate
                // space.
                if (windowManager != null && mPlayControlView != null) {
                    params.x = x;
                    params.y = y - statusBarHeight;
                    windowManager.updateViewLayout(mPlayControlView, params);
                }
            }

            @Override
            public void onLocalChangeEnd() {
                // Called after the snap animation ends, so the stored point is the snapped edge
                // position, not the release point.
                lastX = params.x;
                lastY = params.y;
                Utils.setFMPlayControlPoint(PlayControlService.this, lastX, lastY);
            }
        });
        params = new WindowManager.LayoutParams();
        windowManager= (WindowManager) lastActivity.getSystemService(Context.WINDOW_SERVICE);
        params.format = PixelFormat.TRANSLUCENT;                        //背景设置为半透明
        // Not focusable, so key input and the keyboard stay with the activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.gravity = Gravity.LEFT| Gravity.TOP;                    //默认左上为(0,0)
        params.x = lastX == 0 ? (0) : lastX;
        // A default y of screen height minus 130 dp places the bar near the bottom. For example,
        // 1920 px at density 3 gives 1920 - 390 = 1530. A saved 0 cannot be told apart from no
        // value.
        params.y = lastY == 0 ? (DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 130)) : lastY;  //默认区域
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height =WindowManager.LayoutParams.WRAP_CONTENT;

        // With a saved position but no view flags yet, only the side flag is derived, set when x
        // lies within the left half of the screen. The other two flags start false.
        if (saveState == null && lastX != 0) {
            //当前只保存了左/右状态.
            saveState = new boolean[]{lastX <= (DisplayUtil.getScreenWidth(this) / 2), false, false};
        }
        // initState reads indices 0 to 2, so only a three-element array is passed.
        if (saveState != null && saveState.length == 3) {
            mPlayControlView.initState(saveState);
        }

        windowManager.addView(mPlayControlView, params);
        // Pushes the current track straight away, so the new bar shows its cover and play state
        // without waiting for the next player event.
        onChange(AudioPlayer.get().getPlayMusic());
    }

    /**
     * All control goes through startService intents, so the service is started if needed and
     * onStartCommand handles the action.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, PlayControlService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public static void pause(Context context) {
        sendAction(context, ACTION_PAUSE);
    }

    public static void resume(Context context) {
        sendAction(context, ACTION_RESUME);
    }

    public static void stop(Context context) {
        sendAction(context, "me.wcy.music.ACTION_STOP");
    }

    @Override
    protected void close() {
        AudioPlayer.get().setNoShowPlayControl();
        clear();
        // Zeroing the position makes the next bar start at the default placement.
        lastX = 0;
        lastY = 0;
        super.close();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with no action are ignored. START_NOT_STICKY on every path means the system does
        // not recreate the service after killing it.
        if (intent == null || intent.getAction() == null) {
            return Service.START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            case ACTION_RESUME:
                createView();
                break;
            case "me.wcy.music.ACTION_STOP":
                close();
                break;
            case ACTION_PAUSE:
                clear();
                break;
            case "hideControl":
                hideControlView();
                break;
        }
        return Service.START_NOT_STICKY;
    }

    private void hideControlView() {
        if (mPlayControlView != null) {
            mPlayControlView.outViewTouch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    /**
     * Can be called repeatedly. The bar is removed while windowManager is still set, then its
     * state is saved, then both references are cleared. After that, onLocalChange and the
     * forwarding listeners do nothing.
     */
    private void clear() {
        if (windowManager != null && mPlayControlView != null) {
            windowManager.removeViewImmediate(mPlayControlView);
        }
        if (mPlayControlView != null) {
            saveState = mPlayControlView.saveState();
        }
        mPlayControlView = null;
        windowManager = null;
    }

    @Override
    public void onChange(FMMusic music) {
        // Each player callback below is forwarded only while a bar is attached.
        if (mPlayControlView != null) {
            mPlayControlView.onChange(music);
        }
    }

    @Override
    public void onPlayerStart() {
        if (mPlayControlView != null) {
            mPlayControlView.onPlayerStart();
        }
    }

    @Override
    public void onPlayerPause() {
        if (mPlayControlView != null) {
            mPlayControlView.onPlayerPause();
        }
    }

    @Override
    public void onPublish(int progress) {
        if (mPlayControlView != null) {
            mPlayControlView.onPublish(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mPlayControlView != null) {
            mPlayControlView.onBufferingUpdate(percent);
        }
    }

    public static void outViewTouch(Context context) {
        // The hide request is sent only when the bar last reported that it is not playing.
        if (sNEED_HIDE) {
            sNEED_HIDE = false;
            sendAction(context, "hideControl");
        }
    }
}
