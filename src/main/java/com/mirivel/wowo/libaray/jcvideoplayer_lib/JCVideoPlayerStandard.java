/*
 * Adds a cover image, title, time labels, a seek bar and a fullscreen button to the base player,
 * all looked up in init. setUp fills the title and cover from the extra objects.
 * setUiWitStateAndScreen shows or hides those views for each player state. setProgressAndText and
 * resetProgressAndTime keep the bar and labels in step, and releasing the seek bar seeks the
 * shared MediaPlayer. The fullscreen button releases all videos and hands the url and cover to
 * VideoPlayActivity, while mFullScreenMode hides that button.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.media.VideoPlayActivity;

/**
 * 带封面、标题、播放进度与全屏按钮的播放器。setUp 的附加信息依次为：封面、分享标题、视频标题、来源。
 * 全屏按钮打开 VideoPlayActivity 播放同一视频。
 */
public class JCVideoPlayerStandard extends JCVideoPlayer implements SeekBar.OnSeekBarChangeListener {

    public ImageView thumbImageView;
    private TextView mTitleTv;
    private View mBottomContainer;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private SeekBar mProgressBar;
    private View mFullscreenButton;
    /**
     * The total shown before playback reports a duration; resetProgressAndTime shows it again, and
     * it is 0 until setLength is called.
     */
    private long mLength;
    /**
     * When true the fullscreen button is gone; setFullScreenMode sets it either way, but setUp can
     * only turn it on.
     */
    private boolean mFullScreenMode;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.featb_jc_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = findViewById(R.id.thumb);
        mTitleTv = findViewById(R.id.title);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mCurrentTimeTv = findViewById(R.id.current);
        mTotalTimeTv = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.bottom_seek_progress);
        mFullscreenButton = findViewById(R.id.fullscreen);
        // Cover and fullscreen clicks come back to onClick below, which handles them before the
        // base class sees other views.
        thumbImageView.setOnClickListener(this);
        mFullscreenButton.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Index 2 holds the video title; with fewer than three objects or a null entry the title
        // is cleared to an empty string, so objects {cover, shareTitle} give no title.
        String title = objects != null && objects.length > 2 && objects[2] != null ? String.valueOf(objects[2]) : "";
        ViewUtils.setText(mTitleTv, title);
        // The cover is loaded only when objects[0] is a String; otherwise the thumb view keeps the
        // image it already had.
        if (objects != null && objects.length > 0 && objects[0] instanceof String) {
            ImageLoaderUtil.displayImage((String) objects[0], thumbImageView);
        }
        // A non-fullscreen setUp leaves an earlier true value in place, so
        // setFullScreenMode(false) is the only way to clear it.
        if (screen == SCREEN_WINDOW_FULLSCREEN) {
            mFullScreenMode = true;
        }
        updateFullscreenButton();
    }

    /**
     * 播放前显示的总时长（毫秒）。
     */
    public void setLength(long length) {
        mLength = length;
        // Shown at once so a total is visible before the player knows the real duration.
        mTotalTimeTv.setText(JCUtils.stringForTime((int) length));
    }

    /**
     * 全屏页中使用：隐藏全屏按钮。
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        mFullScreenMode = fullScreenMode;
        updateFullscreenButton();
    }

    /**
     * 不经流量提示，直接开始播放。
     */
    public void startPlayLogic() {
        prepareMediaPlayer();
    }

    private void updateFullscreenButton() {
        ViewUtils.setViewVisible(mFullscreenButton, mFullScreenMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A tap on the cover acts like the start button only in the normal, error or completed
        // states; in any other state it is ignored, so it cannot interrupt preparing or playback.
        if (v == thumbImageView) {
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                    || currentState == CURRENT_STATE_AUTO_COMPLETE) {
                super.onClick(startButton);
            }
            return;
        }
        if (v == mFullscreenButton) {
            // The cover is read before releaseAllVideos stops playback, and a cover that is not a
            // String is passed on as null.
            Object cover = objects != null && objects.length > 0 ? objects[0] : null;
            releaseAllVideos();
            VideoPlayActivity.toNative(getContext(), url, cover instanceof String ? (String) cover : null);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        // Confirm sets WIFI_TIP_DIALOG_SHOWED and then starts preparing; cancel only dismisses,
        // leaving the player in its current state.
        DialogFactory.createConfirmDialog(getContext(), "提示", getResources().getString(R.string.tips_not_wifi),
                new DialogFactory.OnConfirmEvent() {
                    @Override
                    public void confirm(BaseStyleDialog dialog) {
                        dialog.dismiss();
                        WIFI_TIP_DIALOG_SHOWED = true;
                        prepareMediaPlayer();
                    }

                    @Override
                    public void cancel(BaseStyleDialog dialog) {
                        dialog.dismiss();
                    }
                }).setConfirmBtnText(getResources().getString(R.string.tips_not_wifi_confirm)).show();
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // The cover shows before playback and again after an error or completion; while preparing
        // it shows together with the spinner.
        boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_ERROR || state == CURRENT_STATE_AUTO_COMPLETE;
        // While loading, the spinner takes the place of the start button.
        boolean loading = state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        ViewUtils.setViewVisible(thumbImageView, showThumb ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisible(loadingProgressBar, loading ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisible(startButton, loading ? View.GONE : View.VISIBLE);
        // Time labels and seek bar appear only while playing, paused or buffering.
        ViewUtils.setViewVisible(mBottomContainer, state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE
                || state == CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.GONE);
        // Only the playing state shows the pause icon; paused and buffering both show play.
        if (startButton instanceof ImageView) {
            ((ImageView) startButton).setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    public void setProgressAndText() {
        super.setProgressAndText();
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Guards the division: until the duration is above 0 the bar and total stay unchanged
        // while the current time still updates. Example: position 30000 and duration 120000 give
        // 30000 * 100 / 120000 = 25 percent, and the long multiply keeps position * 100 from
        // overflowing an int.
        if (duration > 0) {
            mProgressBar.setProgress((int) (position * 100L / duration));
            mTotalTimeTv.setText(JCUtils.stringForTime(duration));
        }
        mCurrentTimeTv.setText(JCUtils.stringForTime(position));
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        mProgressBar.setProgress(0);
        mCurrentTimeTv.setText(JCUtils.stringForTime(0));
        mTotalTimeTv.setText(JCUtils.stringForTime((int) mLength));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the percent back to milliseconds: progress 25 with duration 120000 seeks to 25 *
        // 120000 / 100 = 30000. The seek happens only while playing or paused, with a known
        // duration and an existing MediaPlayer; otherwise the drag has no effect on playback.
        int duration = getDuration();
        MediaPlayer mp = JCMediaManager.get().getMediaPlayer();
        if (duration > 0 && mp != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            mp.seekTo(seekBar.getProgress() * duration / 100);
        }
    }
}
