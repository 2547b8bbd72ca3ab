/*
 * Singleton that hosts PlayControlView as a floating window over the top activity, on which the
 * window is opened. It registers once with BookAudioPlayer and forwards every player event to the
 * current view, if one exists. createView first clears any old view, skips certain full-screen
 * activities, and places the window at the last dragged position. It then restores saved view
 * state, adds the view and binds the current audio. clear removes the window and keeps the view's
 * state, so side and collapsed mode survive recreation. The static sNEED_HIDE, also written by
 * PlayControlView, decides whether attemptShow does anything.
 */
package com.mirivel.wowo.android.ireader.audioplay.alter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.audioplay.BookPlayerActivity;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.IAudio;
import com.mirivel.wowo.android.ireader.player.IAudioPlayer;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.home.SplashActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;

import java.util.List;

public class PlayerWindows implements IAudioPlayer.OnPlayerEventListener{
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_RESUME= "resume";
    private static final String TAG = "PlayerWindows";
    /**
     * Set to 1 or -1 by the two setters below; closing the bar through its close button sets -1.
     */
    public static int playControlState;
    private WindowManager windowManager;
    /**
     * Subtracted from the raw touch Y in onLocalChange to get the window's y.
     */
    private int statusBarHeight = DisplayUtil.getStatusBarHeight(MeiApplication.getContext());
    /**
     * Window position after the last drag; 0 means no drag yet, and createView then uses its
     * default spot.
     */
    private int lastX;
    private int lastY;
    private WindowManager.LayoutParams params;

    /**
     * When true, attemptShow does nothing.
     */
    public static boolean sNEED_HIDE;

    private static class Holder {
        /**
         * Holder idiom: the JVM builds the instance lazily and once, on the first get() call.
         */
        private final static PlayerWindows INSTANCE = new PlayerWindows();
    }

    private PlayerWindows() {
        // Registered in the constructor, which runs once, so there is a single listener for all
        // windows this class creates.
        BookAudioPlayer.get().addOnPlayEventListener(this);
        int[] pos = new int[2];
        if (pos.length==2) {
            lastX = pos[0];
            lastY = pos[1];
        }
    }

    public static PlayerWindows get() {
        return Holder.INSTANCE;
    }

    public void show() {
        createView();
    }

    public void dismiss() {
        clear();
    }

    /**
     * Also blocks later attemptShow calls until a control view's updatePlayState sets the flag
     * back.
     */
    public void stop() {
        sNEED_HIDE = true;
        dismiss();
    }

    private PlayControlView mPlayControlView;
    private boolean[] saveState;

    @Override
    public void onDataChange(IAudio data, int index) {
        if (mPlayControlView!=null){
            mPlayControlView.onDataChange(data, index);
        }
    }

    @Override
    public void onPlayListChange(List<IAudio> audios) {
        if (mPlayControlView!=null){
            mPlayControlView.onPlayListChange(audios);
        }
    }

    @Override
    public void onPublish(IAudio data, long position, String str, float percent) {
        if (mPlayControlView!=null) {
            mPlayControlView.onPublish(data, position, str, percent);
        }
    }

    @Override
    public void onPlayStateChange(int state) {
         if (mPlayControlView!=null) {
            mPlayControlView.onPlayStateChange(state);
        }
    }

    @Override
    public void onTimerShutdownRun() {
        if (mPlayControlView!=null) {
            mPlayControlView.onTimerShutdownRun();
        }
    }

    public void attemptShow() {
        if (!sNEED_HIDE) {
            show();
        }
    }

    public void attemptDismiss() {
        PlayerWindows.this.clear();
    }

    public void attemptMin() {
        if (mPlayControlView != null) {
            mPlayControlView.switchMin();
        }
    }

    public void setCanShowPlayControl(){
        playControlState=1;
    }
    public void setNoShowPlayControl(){
        playControlState=-1;
    }

    private void createView() {
        // Clearing first keeps at most one view attached and captures its state for reuse below.
        clear();
        final Activity lastActivity = ActivityUtils.getLastActivity();
        if (lastActivity != null && !lastActivity.isFinishing()) {
            // The bar is not shown over these activities.
            if (lastActivity instanceof PhotoShowActivity
                    || lastActivity instanceof BookPlayerActivity
                    || lastActivity instanceof VideoPlayActivity
                    || lastActivity instanceof SplashActivity) {
                LogUtils.v(TAG, "createView undo,the lastActivity" + lastActivity.getClass().getSimpleName());
                return;
            }
            mPlayControlView = new PlayControlView(lastActivity, null);
            mPlayControlView.setOnEvent(new PlayControlView.OnEvent() {
                @Override
                public void onDismiss() {
                    setNoShowPlayControl();
                    PlayerWindows.this.clear();
                }

                @Override
                public void onLocalChange(int l, int t) {
                    if (windowManager != null && mPlayControlView != null) {
                        params.x = l;
                        params.y = t - statusBarHeight;
                        windowManager.updateViewLayout(mPlayControlView, params);
                    }
                }

                @Override
                public void onLocalChangeEnd() {
                    // Kept so the next createView places the window where the last snap ended.
                    lastX = params.x;
                    lastY = params.y;
                }
            });

            params = new WindowManager.LayoutParams();
            windowManager = (WindowManager) lastActivity.getSystemService(Context.WINDOW_SERVICE);
            params.format             = PixelFormat.TRANSLUCENT;
            // Not focusable, so key input stays with the activity underneath.
            params.flags              = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            params.gravity            = Gravity.LEFT | Gravity.TOP;
            params.x                  = lastX==0?0:lastX;
            // The default y sits 130 dp above the screen bottom; e.g. a 1920 px screen at density
            // 3 gives 1920 - 390 = 1530.
            params.y                  = lastY==0
                    ?DisplayUtil.getScreenHeight(MeiApplication.getContext())
                    - DisplayUtil.dip2px(MeiApplication.getContext(),130) : lastY;
            params.width              = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height             = WindowManager.LayoutParams.WRAP_CONTENT;

            // After a drag but before any view state was saved, the side is inferred from lastX,
            // e.g. 200 on a 1080 px screen means left. Playing and collapsed default to false.
            if (saveState==null&&lastX!=0) {
                saveState  = new boolean[]{lastX <= DisplayUtil.getScreenWidth(MeiApplication.getContext()) / 2, false, false};
            }

            if (saveState!=null&&saveState.length==3) {
                mPlayControlView.initState(saveState);
            }

            windowManager.addView(mPlayControlView, params);
            IAudio audio = BookAudioPlayer.get().getPlayData();
            // Binds the current audio immediately so the new window shows cover and progress;
            // onDataChange binds only when play state is non-zero.
            onDataChange(audio, audio.getPlayState());
        } else {
            LogUtils.v(TAG, "" + "createView undo,the lastActivity"
                    + (lastActivity != null ? lastActivity.getClass().getSimpleName(): null));
        }
    }

    /**
     * Any exception from removing the view is ignored. The view's state is saved before both
     * references are dropped.
     */
    private void clear() {
        if (windowManager != null && mPlayControlView!=null) {
            try {
                windowManager.removeViewImmediate(mPlayControlView);
            } catch (Exception ignored) {
            }
        }
        if (mPlayControlView!=null) {
            saveState = mPlayControlView.saveState();
        }
        mPlayControlView = null;
        windowManager = null;
    }
}
