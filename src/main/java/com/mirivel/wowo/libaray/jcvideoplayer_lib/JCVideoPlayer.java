/*
 * Base class for a video view that shares the single MediaPlayer in JCMediaManager with every
 * other player. A tap on the start button runs the state machine in onClick. Starting playback
 * goes through prepareMediaPlayer, which stops the current player, registers this one as current
 * in JCVideoPlayerManager, attaches a new texture view and asks the media manager to prepare. The
 * manager then calls back onPrepared, onAutoCompletion, onError or onInfo, and these move
 * currentState through setUiWitStateAndScreen. While playing, paused or buffering, a main-thread
 * task repeatedly refreshes the progress display, which subclasses draw.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.broadcast.CMReveiver;
import com.mirivel.wowo.util.ToastUtil;

/**
 * 视频播放器基类。布局由 getLayoutId 提供，其中 R.id.start 为播放/暂停按钮，R.id.surface_container
 * 为画面容器，R.id.loading 为加载中提示。全局只有一个播放内核（JCMediaManager），开始播放的播放器成为
 * JCVideoPlayerManager 的当前播放器，其它播放器随之回到普通状态。
 * <p>
 * 状态：0 普通，1 准备中，2 播放中，3 缓冲中，5 暂停，6 播放完成，7 出错。
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /**
     * 非 wifi 下的流量提示在本次运行中确认过一次后不再提示。
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    /**
     * Progress refresh period, in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 300;

    /**
     * -1 until setUp, so the first tap falls into onClick's default branch and starts preparing.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects;

    /**
     * 非 0 时按 宽:高 = widthRatio:heightRatio 计算自身高度。
     */
    public int widthRatio = 0;
    public int heightRatio = 0;
    /**
     * 静音播放。
     */
    public boolean mQuietPlay = false;
    public boolean loop = false;

    public View startButton;
    public ViewGroup textureViewContainer;
    public View loadingProgressBar;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 300 ms only while the state is playing, paused or buffering. The loop
     * stops on its own once the state leaves those three.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                    || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setProgressAndText();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        // Runs from the constructor, so a subclass's getLayoutId executes before that subclass's
        // own fields are initialised. Missing ids leave the matching fields null, and every user
        // checks for that.
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        textureViewContainer = findViewById(R.id.surface_container);
        loadingProgressBar = findViewById(R.id.loading);
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
    }

    /**
     * @param url     视频地址或本地路径
     * @param screen  1 列表内，2 全屏页
     * @param objects 附加信息：封面、分享标题、视频标题、来源
     */
    public void setUp(String url, int screen, Object... objects) {
        // Rebinding the same url while this player is current and playing or preparing is a no-op,
        // so a rebound list row does not restart its video.
        if (TextUtils.equals(this.url, url) && isCurrentPlayer() && isPlayingOrPreparing()) {
            return;
        }
        // A different url on the current player first stops playback, so the shared MediaPlayer
        // does not keep playing the old video for this view.
        if (isCurrentPlayer()) {
            releaseAllVideos();
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        if (v != startButton) {
            return;
        }
        // The url is checked before the state, so a player with no url never pauses, resumes or
        // prepares.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.refreshToast("视频地址无效");
            return;
        }
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                pause();
                break;
            case CURRENT_STATE_PAUSE:
                resume();
                break;
            // Taps while preparing are ignored, so a second prepare cannot tear down the first.
            case CURRENT_STATE_PREPARING:
                break;
            default:
                // The default branch covers normal, completed, error and the initial -1. Remote
                // urls on a non-wifi network show the dialog instead of playing until
                // WIFI_TIP_DIALOG_SHOWED is true.
                if (!isLocalFile() && !CMReveiver.isNetIsWifi() && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                prepareMediaPlayer();
                break;
        }
    }

    /**
     * 非 wifi 网络下开始播放前的提示，子类弹出确认框，确认后调用 prepareMediaPlayer。
     */
    public void showWifiDialog() {
    }

    /**
     * 停下正在播放的其它视频，由本播放器占用播放内核并开始准备。
     */
    public void prepareMediaPlayer() {
        // Order matters. Releasing first returns the previous player to normal and frees the old
        // MediaPlayer. Setting this player as current next means that every callback from the new
        // prepare, including a synchronous error, reaches this player.
        releaseAllVideos();
        JCVideoPlayerManager.setFirstFloor(this);
        initTextureView();
        addTextureView();
        // The state must be preparing before prepare runs, because onPrepared ignores every other
        // state.
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        JCMediaManager.get().prepare(url, loop, mQuietPlay);
    }

    public void initTextureView() {
        // The old view must be removed while the static field still refers to it; newTextureView
        // then replaces that reference.
        removeTextureView();
        JCMediaManager.get().newTextureView(getContext());
    }

    private void addTextureView() {
        if (textureViewContainer != null && JCMediaManager.textureView != null) {
            textureViewContainer.addView(JCMediaManager.textureView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.Gravity.CENTER));
        }
    }

    private void removeTextureView() {
        if (textureViewContainer != null && JCMediaManager.textureView != null
                && JCMediaManager.textureView.getParent() == textureViewContainer) {
            textureViewContainer.removeView(JCMediaManager.textureView);
        }
    }

    private boolean isLocalFile() {
        // Any path not starting with "http", which includes "https", counts as local and skips the
        // network check.
        return url != null && !url.startsWith("http");
    }

    private boolean isCurrentPlayer() {
        return JCVideoPlayerManager.getFirstFloor() == this;
    }

    private void pause() {
        MediaPlayer mp = JCMediaManager.get().getMediaPlayer();
        // The MediaPlayer is paused only when this player owns it. The paused state is shown
        // either way.
        if (mp != null && isCurrentPlayer()) {
            mp.pause();
        }
        setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
    }

    private void resume() {
        MediaPlayer mp = JCMediaManager.get().getMediaPlayer();
        if (mp != null && isCurrentPlayer()) {
            mp.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else {
            // If the MediaPlayer was released or taken by another player, resuming prepares the
            // url again, and playback starts from the beginning.
            prepareMediaPlayer();
        }
    }

    void onPrepared() {
        // Ignores a late prepare result once the state has moved on, for example after the user
        // paused a player that was still preparing.
        if (currentState != CURRENT_STATE_PREPARING) return;
        MediaPlayer mp = JCMediaManager.get().getMediaPlayer();
        if (mp != null) {
            mp.start();
        }
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    void onAutoCompletion() {
        // With looping on, the state stays playing and the MediaPlayer is kept.
        if (loop) return;
        // The completed state is set while the MediaPlayer still exists, so setProgressAndText can
        // read the final position and duration before the release below.
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        removeTextureView();
        JCMediaManager.get().releaseMediaPlayer();
        JCVideoPlayerManager.setFirstFloor(null);
    }

    /**
     * Same teardown as completion: the view is detached, the MediaPlayer is released and this
     * player stops being current, so the next tap prepares again.
     */
    void onError() {
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        removeTextureView();
        JCMediaManager.get().releaseMediaPlayer();
        JCVideoPlayerManager.setFirstFloor(null);
    }

    void onInfo(int what) {
        // Buffering start counts only while playing, and buffering end only while buffering, so
        // info events arriving in pause or error states change nothing.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * 切换状态。子类先调用本方法，再按 currentState 更新各控件。
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        // Pending ticks are cleared before any repost, so at most one progress loop runs per
        // player.
        mHandler.removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mHandler.post(mProgressTask);
                break;
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                setProgressAndText();
                break;
        }
    }

    /**
     * 刷新进度显示；子类覆盖并调用本方法。
     */
    public void setProgressAndText() {
    }

    /**
     * 进度显示归零；子类覆盖并调用本方法。
     */
    public void resetProgressAndTime() {
    }

    public int getCurrentPositionWhenPlaying() {
        // The MediaPlayer is shared, so only the current player reads a position. Any other player
        // reports 0.
        if (!isCurrentPlayer()) return 0;
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            MediaPlayer mp = JCMediaManager.get().getMediaPlayer();
            try {
                return mp == null ? 0 : mp.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getDuration() {
        if (!isCurrentPlayer()) return 0;
        MediaPlayer mp = JCMediaManager.get().getMediaPlayer();
        // Before preparation is done, the duration is treated as unknown and reported as 0.
        if (mp == null || currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_NORMAL) return 0;
        try {
            // The clamp turns the negative value MediaPlayer reports when no duration is
            // available, such as for a live stream, into 0.
            return Math.max(0, mp.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isPlayingOrPreparing() {
        return currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    /**
     * 停止本播放器的播放并释放播放内核，状态由调用方再设置。
     */
    public void destroy() {
        // The progress loop stops even when this player is not current, but the shared MediaPlayer
        // is touched only when it is.
        mHandler.removeCallbacks(mProgressTask);
        if (isCurrentPlayer()) {
            removeTextureView();
            JCMediaManager.get().releaseMediaPlayer();
            JCVideoPlayerManager.setFirstFloor(null);
        }
    }

    /**
     * 设置了宽高比时按比例定高；未设置且高度不固定（wrap_content）时按 16:9。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, width 1080 with ratio 4:3 gives height 810. With no ratio and a non-exact
        // height it gives 1080*9/16 = 607. An exact height with no ratio is kept as given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthRatio != 0 && heightRatio != 0) {
            int height = width * heightRatio / widthRatio;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = width * 9 / 16;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 停止当前播放的视频，播放器回到普通状态。
     */
    public static void releaseAllVideos() {
        // If a player is current, it gives up the MediaPlayer and is set back to normal. With no
        // current player, any leftover MediaPlayer is released directly.
        JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
        if (player != null) {
            player.destroy();
            player.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        } else {
            JCMediaManager.get().releaseMediaPlayer();
        }
    }

    /**
     * 返回键交给播放器处理时返回 true。全屏播放在独立页面（VideoPlayActivity）中进行，由页面自己处理返回，
     * 所以这里没有需要收起的全屏窗口，返回 false。
     */
    public static boolean backPress() {
        // Always false; the host page handles the back key itself.
        return false;
    }
}
