/*
 * Floating mini player bar that shows the current audio's cover, progress and play/pause state,
 * and spins the cover while audio plays. Touches that move past the touch slop are taken over as a
 * drag. The new window position is sent to the host through OnEvent, and on release the bar snaps
 * to the nearer screen edge. When not playing it can collapse to a small expand icon, and any
 * touch expands it again. Player events reach it through PlayerWindows, and updatePlayState writes
 * the shared static PlayerWindows.sNEED_HIDE. saveState and initState carry side, playing and
 * collapsed flags across recreation of the view.
 */
package com.mirivel.wowo.android.ireader.audioplay.alter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.audioplay.BookPlayerActivity;
import com.mirivel.wowo.android.ireader.audioplay.widget.PlayStateView;
import com.mirivel.wowo.android.ireader.audioplay.widget.PlayerWindowBgView;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.IAudio;
import com.mirivel.wowo.android.ireader.player.IAudioPlayer;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

import java.util.List;

public class PlayControlView extends LinearLayout
        implements IAudioPlayer.OnPlayerEventListener, View.OnClickListener {
    public static final String TAG = "PlayControlView";
    private View mMaxIv;
    private View mClearIv;

    /**
     * Touch position inside the view at ACTION_DOWN, subtracted from raw coordinates so the
     * window's corner keeps its offset from the finger.
     */
    private int downX;
    private int downY;
    /**
     * Raw screen position at ACTION_DOWN, used only to measure whether a move has passed the touch
     * slop.
     */
    private int actionDownX;
    private int actionDownY;
    private boolean mAtLeft = true;
    private boolean mIsPlaying = false;
    /**
     * True when the bar is collapsed to the expand icon.
     */
    private boolean mHide = false;
    private ImageView mAlbumIv;

    private PlayerWindowBgView mProgressView;
    private PlayStateView mPlayStateView;
    private IAudio mData;
    private View mContentPlan;

    /**
     * onLocalChange receives the new left and top in raw screen coordinates, onLocalChangeEnd
     * fires once the edge-snap animation finishes, and onDismiss fires after the close button
     * hides the bar.
     */
    public interface OnEvent {
        void onLocalChange(int l, int t);
        void onLocalChangeEnd();
        void onDismiss();
    }

    private ImageView mPlayPauseIv;
    private OnEvent mOnEvent;
    private int screenWidth;
    private int screenWidthHalf;

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.include_book_play_bar, this);
        initView();

        // Read once, so the edge-snap midpoint stays fixed for the life of this view.
        screenWidth = DisplayUtil.getScreenWidth(MeiApplication.getContext());
        screenWidthHalf = screenWidth / 2;
    }

    private void initView() {
        mAlbumIv = findViewById(R.id.cover_iv);
        mAlbumIv.setOnClickListener(this);
        mClearIv =  findViewById(R.id.exit_iv);
        mPlayPauseIv = findViewById(R.id.play_pause_iv);
        mProgressView = findViewById(R.id.progress_view);
        mPlayStateView = findViewById(R.id.state_view);
        mMaxIv = findViewById(R.id.max_iv);
        findViewById(R.id.to_detail_fl).setOnClickListener(this);
        mAlbumIv.setOnClickListener(this);
        mPlayPauseIv.setOnClickListener(this);
        mPlayStateView.setOnClickListener(this);
        mPlayPauseIv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mContentPlan = findViewById(R.id.content_plan);
    }

    /**
     * Each start builds a fresh animator from the current angle, so the spin resumes where it
     * stopped. It turns 360 degrees every 25 s, linearly and without end. Any previous animator is
     * cancelled first so two never drive the rotation at once.
     */
    private void initAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofFloat(mAlbumIv, "rotation",
                mAlbumIv.getRotation(), mAlbumIv.getRotation() + 360);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setDuration(25 * 1000);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    private ObjectAnimator mAnimator;

    public void bindView(IAudio data) {
        if (data==null) return;
        // Stored before the context check, so clicks can still open the player even when the UI
        // update below is skipped.
        mData = data;
        if (!checkContext()) {
            return;
        }

        ImageLoaderUtil.displayImage(Glide.with(getContext()), data.getCover(), mAlbumIv);
        // Buffering counts as playing, so the close button stays hidden while audio loads.
        updatePlayState(BookAudioPlayer.get().isBuffer() || BookAudioPlayer.get().isPlaying());
        updateViewMode();
        mProgressView.setMax(data.getDuration());
        mProgressView.setProgress(data.getCurrProgress());
        // Starts or pauses the cover spin to match the player's state.
        onPlayStateChange(BookAudioPlayer.get().getPlayState());
    }

    private boolean checkContext() {
        return getContext() instanceof Activity && !((Activity) getContext()).isFinishing();
    }

    private void updatePlayState(boolean isPlaying) {
        if (mPlayPauseIv != null) {
            mPlayPauseIv.setSelected(isPlaying);
        }

        // The close button is offered only while not playing. The expand icon is always hidden
        // here and is shown only by updateViewMode in collapsed mode.
        ViewUtils.setViewVisible(mClearIv, isPlaying ? View.GONE : View.VISIBLE);
        ViewUtils.setViewVisible(mMaxIv, View.GONE);

        mIsPlaying = isPlaying;
        // Tells PlayerWindows.attemptShow to skip reshowing the window while nothing plays.
        PlayerWindows.sNEED_HIDE = !mIsPlaying;
        if (mHide && mIsPlaying) {
            mHide = false;
        }
    }

    /**
     * Collapses only when not playing; a playing bar stays fully visible.
     */
    public void switchMin() {
        LogUtils.v(TAG, "outViewTouch");
        if (!mIsPlaying) {
            mHide = true;
            updateViewMode();
        }
    }

    public void updateViewMode() {
        if (mHide) {
            ViewUtils.setViewVisible(mContentPlan, GONE);
            ViewUtils.setViewVisible(mMaxIv, VISIBLE);
        } else {
            ViewUtils.setViewVisible(mMaxIv, GONE);
            ViewUtils.setViewVisible(mContentPlan, VISIBLE);
        }
    }

    private void switchOperaMode() {
        mHide = false;
        updateViewMode();
        PlayerWindows.sNEED_HIDE = !mIsPlaying;
    }

    private int touchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch on a collapsed bar expands it before the gesture is handled.
        if (mHide) {
            switchOperaMode();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                actionDownY = (int)ev.getRawY();
                actionDownX = (int)ev.getRawX();
                // Not intercepting DOWN lets taps still reach the child buttons.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the window itself moves during a drag, which
                // makes view-local coordinates unstable.
                int distanceY = (int)(ev.getRawY() - actionDownY);
                int distanceX = (int)(ev.getRawX() - actionDownX);
                // a drag beyond the touch slop is taken over to move the window
                if (!mAniming
                        && Math.max(Math.abs(distanceY), Math.abs(distanceX))>touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean mAniming;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors from stealing the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Window left is rawX - downX; e.g. finger at 300 with downX 40 puts the left edge
                // at 260.
                mOnEvent.onLocalChange(rawX - downX, rawY - downY);
                break;
            case MotionEvent.ACTION_UP:
                // The offset animates from 0 to distance, which leaves the left edge at
                // screenWidth - downX or at -downX. With a 1080 px screen and downX 40, a release
                // at 800 gives distance 280 and a final left of 800 - 40 + 280 = 1040. A release
                // at 300 gives distance -300 and a final left of -40.
                int distance = rawX > screenWidthHalf
                        ? screenWidth - rawX : -rawX;

                mAtLeft = rawX <= screenWidthHalf;
                // The animated offset is applied through the update listener below, which reports
                // each step to the host.
                AnimationsUtil.translateX(null, 500, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // While true, onInterceptTouchEvent refuses to start a new drag.
                        mAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAniming = false;
                        // Lets the host record the snapped position.
                        mOnEvent.onLocalChangeEnd();
                    }
                }, 0, distance)
                        .addUpdateListener(animation -> {
                            Float showf = (Float) animation.getAnimatedValue();
                            mOnEvent.onLocalChange((int) (rawX - downX + showf), rawY - downY);
                        });
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    /**
     * Order is side, playing, collapsed; initState reads the same order and needs at least three
     * entries.
     */
    public boolean[] saveState() {
        return new boolean[]{mAtLeft, mIsPlaying, mHide};
    }

    public void initState(boolean[] mSaveState) {
        LogUtils.v(TAG, "initState" + mSaveState);
        mAtLeft = mSaveState[0];
        mIsPlaying = mSaveState[1];
        mHide = mSaveState[2];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_iv:
            case R.id.to_detail_fl:
            case R.id.state_view:
            case R.id.progress_view:
                if (mData!=null && checkContext()) {
                    // Opens the full player screen for the player's current book and chapter
                    // index, but only once data is bound and the activity is not finishing.
                    BookPlayerActivity.toNative(getContext(), BookAudioPlayer.get().getBook(), BookAudioPlayer.get().getPlayIndex(),false);
                }
                break;
            case R.id.exit_iv:
                // The bar hides itself first, then the host removes the window.
                setVisibility(View.GONE);
                if (mOnEvent!=null) {
                    mOnEvent.onDismiss();
                }
                break;
            case R.id.play_pause_iv:
                BookAudioPlayer.get().playPause();
                break;
        }
    }

    @Override
    public void onDataChange(IAudio data, int index) {
        // Data with play state 0 is ignored, so a stopped item never rebinds the bar.
        if (data!=null&&data.getPlayState()!=0) {
            bindView(data);
        }
    }

    @Override
    public void onPlayListChange(List<IAudio> audios) {
    }

    @Override
    public void onPublish(IAudio data, long position, String str, float percent) {
        // Progress uses the same units as the duration passed to setMax in bindView.
        mProgressView.setProgress(position);
    }

    @Override
    public void onPlayStateChange(int state) {
        switch (state) {
            case 0:
            // States 0 and 2 show the play icon and stop the spin. From KitKat on, pause keeps the
            // animator; older versions cancel it. Either way, initAnim restarts from the current
            // angle.
            case 2:
                mPlayPauseIv.setSelected(false);
                if (mAnimator!=null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mAnimator.pause();
                    } else {
                        mAnimator.cancel();
                    }
                }
                break;
            case 1:
            // States 1 and 3 show the pause icon and restart the spin.
            case 3:
                mPlayPauseIv.setSelected(true);
                initAnim();
                mAnimator.start();
                break;
        }
    }

    @Override
    public void onTimerShutdownRun() {

    }
}
