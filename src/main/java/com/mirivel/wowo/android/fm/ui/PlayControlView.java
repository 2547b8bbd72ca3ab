/*
 * Floating mini player bar with a cover, a play/pause button and a clear button. It also has a
 * collapsed mode that shows only the right panel. For dragging, onInterceptTouchEvent records the
 * touch-down point and takes over the gesture once movement passes the touch slop. onTouchEvent
 * then reports window positions through OnEvent.onLocalChange and, on release, animates to the
 * nearer screen edge before calling onLocalChangeEnd. Playback events from the service update the
 * play state and set PlayControlService.sNEED_HIDE. saveState and initState pass the side, playing
 * and collapsed flags to and from the service.
 */
package com.mirivel.wowo.android.fm.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.service.OnPlayerEventListener;
import com.mirivel.wowo.android.fm.service.PlayControlService;
import com.mirivel.wowo.android.fm.view.FMPlayActivity;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

public class PlayControlView extends LinearLayout implements OnPlayerEventListener, View.OnClickListener {

    public static final String TAG = "PlayControlView";


    private ImageView mAlbumIv, mPlayPauseIv;
    private View mClearIv;
    private View mRightPlan;
    private View mContentPlan;

    private OnEvent mOnEvent;
    /**
     * screenWidthHalf is the boundary that decides which edge the bar snaps to on release.
     */
    private int touchSlop, screenWidth, screenWidthHalf;              //最小判定手势滑动距离.;
    /**
     * The finger's offset inside the view. It is subtracted from raw coordinates so the view's
     * corner follows the finger without jumping.
     */
    private int downX, downY;               //相对自身.
    private int actionDownX, actionDownY;   //绝对坐标.
    private boolean mAtLeft = true;           //靠左.
    private FMMusic mData;

    /**
     * While true, moves are not intercepted, so a new drag cannot start during the snap animation.
     */
    private boolean mAniming;  //执行动画中.

    private boolean mIsPlaying = false;  //指示是否播放中..(简单处理).

    /**
     * When true, the content panel is hidden and only the right panel is shown.
     */
    private boolean mHide = false;     //收缩功能模式..

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.include_da_fm_play_bar, this);
        initView();
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        screenWidthHalf = screenWidth / 2;
    }

    private void initView() {
        mAlbumIv = findViewById(R.id.album_iv);
        mAlbumIv.setOnClickListener(this);
        mClearIv = findViewById(R.id.clear_iv);
        mPlayPauseIv = findViewById(R.id.play_pause_iv);
        mPlayPauseIv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mRightPlan = findViewById(R.id.right_plan);
        mContentPlan = findViewById(R.id.content_plan);
    }

    /**
     * A null track is ignored. The data is still stored when the activity is finishing, but image
     * loading and view updates are skipped.
     */
    public void bindView(FMMusic data) {
        if (data == null) {
            return;
        }
        mData = data;
        //避免请求闪退,加上判断
        if (checkContext()) {
            return;
        }
        ImageLoaderUtil.displayImage(Glide.with(getContext()), data.getCoverPath(), mAlbumIv);
        // The button also shows as playing during preparation, not only during playback.
        updatePlayState(AudioPlayer.get().isPlayingOrPreparing());
        updateViewMode();
    }

    private boolean checkContext() {
        // Only an Activity context can be finishing. Any other context passes the check.
        return (getContext() instanceof Activity) && ((Activity) getContext()).isFinishing();
    }

    @Override
    public void onChange(FMMusic music) {
        bindView(music);
    }

    private void updatePlayState(boolean playing) {
        if (mPlayPauseIv != null) {
            mPlayPauseIv.setSelected(playing);
        }
        //播时,消失关闭.
        ViewUtils.setViewVisible(mClearIv, playing ? View.GONE : View.VISIBLE);
        ViewUtils.setViewVisible(mRightPlan, View.GONE);
        mIsPlaying = playing;
        // While paused the flag is true, so the next outside touch can collapse the bar through
        // the service.
        PlayControlService.sNEED_HIDE = !mIsPlaying;
        // Playing leaves collapsed mode. Callers that also run updateViewMode, such as bindView,
        // show the full bar again.
        if (mHide && playing) {
            mHide = false;
        }
    }

    public void outViewTouch() {
        LogUtils.v(TAG, "outViewTouch");
        // A playing bar is never collapsed.
        if (!mIsPlaying) {
            mHide = true;
            updateViewMode();
        }
    }

    public void updateViewMode() {
        if (mHide) {
            ViewUtils.setViewVisible(mContentPlan, View.GONE);
            ViewUtils.setViewVisible(mRightPlan, View.VISIBLE);
        } else {
            ViewUtils.setViewVisible(mRightPlan, View.GONE);
            ViewUtils.setViewVisible(mContentPlan, View.VISIBLE);
        }
    }

    private void switchOperaMode() {
        mHide = false;
        updateViewMode();
        PlayControlService.sNEED_HIDE = !mIsPlaying;
    }

    @Override
    public void onPlayerStart() {
        updatePlayState(true);
    }

    @Override
    public void onPlayerPause() {
        updatePlayState(false);
    }

    @Override
    public void onPublish(int progress) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch on a collapsed bar expands it first.
        if (mHide) {
            switchOperaMode();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) ev.getX();
                this.downY = (int) ev.getY();
                actionDownY = (int) ev.getRawY();
                actionDownX = (int) ev.getRawX();
                // Not intercepting on touch-down lets child buttons still receive clicks.
                return false;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (ev.getRawY() - actionDownY);
                int dx = (int) (ev.getRawX() - actionDownX);
                // Intercepts only past the slop on either axis. For example, with a slop of 24 px,
                // a 30 px horizontal move starts a drag.
                if (!mAniming && Math.max(Math.abs(dy), Math.abs(dx)) > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking the gesture back during the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Assumes setOnEvent was called. There is no null check on this path.
                mOnEvent.onLocalChange(rawX - downX, rawY - downY);
                break;
            case MotionEvent.ACTION_UP:
                //绘制动画...
                int distance = rawX > screenWidthHalf ? (screenWidth - rawX) : -rawX;
                mAtLeft = rawX <= screenWidthHalf;
                ValueAnimator an = AnimationsUtil.translateX(null, 500, new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        mAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAniming = false;
                        // Only reports the position to be saved once the bar has come to rest.
                        mOnEvent.onLocalChangeEnd();
                    }

                }, 0, distance);
                an.addUpdateListener(animation -> {
                    Float f = (Float) animation.getAnimatedValue();
                    // Only x is animated. y stays at the release height.
                    mOnEvent.onLocalChange((int) (rawX - downX + f), (rawY - downY));
                });
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_pause_iv:
                AudioPlayer.get().playPause();
                break;
            case R.id.clear_iv:
                // Hidden locally before the service removes the window.
                setVisibility(View.GONE);
                if (mOnEvent != null) {
                    mOnEvent.onDismiss();
                }
                break;
            case R.id.album_iv:
                // Opens the full player only after a track has been bound, passing the current
                // play position.
                if (mData != null) {
                    if (checkContext()) {
                        return;
                    }
                    FMPlayActivity.toNative(getContext(), AudioPlayer.get().getPlayPosition());
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent {
        void onDismiss();

        void onLocalChange(int x, int y);

        void onLocalChangeEnd();
    }

    /**
     * The order is fixed as {atLeft, isPlaying, hide}. initState reads the same indices.
     */
    public boolean[] saveState() {
        return new boolean[]{
                mAtLeft,
                mIsPlaying,
                mHide
        };
    }

    /**
     * Needs an array of at least three elements. Overwrites the flags without refreshing the
     * views.
     */
    public void initState(boolean[] state) {
        LogUtils.v(TAG, "initState" + state);
        mAtLeft = state[0];
        mIsPlaying = state[1];
        mHide = state[2];
    }
}
