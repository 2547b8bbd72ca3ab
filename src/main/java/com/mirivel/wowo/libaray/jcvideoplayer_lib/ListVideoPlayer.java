/*
 * Video player for list rows, built on JCVideoPlayer. bindView must run for each row before state
 * changes: it picks which of two start buttons to use, loads the cover and the length text, and
 * calls setUp with the media. setUiWitStateAndScreen maps each player state to the visibility of
 * five controls through setControlView. When playback starts it registers the player with
 * VideoAutoPlayMgr. Taps on the video surface go to the parent view, and a bottom progress bar
 * shows playback as a percentage.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

public class ListVideoPlayer extends JCVideoPlayer{
    private static final String TAG = "ListVideoPlayer";

    private View mPlayIv1;
    private View mPlayIv2;

    ImageView mThumbIv;
    TextView mLengthTv;
    ProgressBar mProgressBar;
    View mLoadingIv;

    public ListVideoPlayer(Context context) {
        super(context);
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    View mPlayIv;

    @Override
    public void init(Context context) {
        super.init(context);
        // Clicks on the surface container are routed to this class's onClick, which forwards them
        // to the parent.
        textureViewContainer.setOnClickListener(this);
        // Clears any touch listener on the container, so touches there are handled only as clicks.
        textureViewContainer.setOnTouchListener(null);

        mPlayIv1 = findViewById(R.id.start);
        mPlayIv2 = findViewById(R.id.start2);
        mThumbIv = findViewById(R.id.thumb);
        mLengthTv = findViewById(R.id.length_tv);
        mLoadingIv = findViewById(R.id.loading);
        mProgressBar = findViewById(R.id.bottom_progressbar);
        setOnClickListener(this);
    }

    public void bindView(Context mContext, final ExtMedia media, RequestManager glide,boolean showFirstBtn){
        widthRatio = 0;
        heightRatio = 0;
        mQuietPlay = true;
        loop = true;
        // setControlView toggles only mPlayIv, so the chosen button follows later state changes
        // while the other stays GONE.
        mPlayIv = showFirstBtn?mPlayIv1:mPlayIv2;
        ViewUtils.setViewVisible(mPlayIv,View.VISIBLE);
        View hPlayIv = showFirstBtn?mPlayIv2:mPlayIv1;
        ViewUtils.setViewVisible(hPlayIv,View.GONE);

        // A non-null local cover path takes priority over the remote cover URL.
        ImageLoaderUtil.displayImage(glide,media.getCoverPath() == null ? media.getCoverUrl():media.getCoverPath(), mThumbIv);
        mLengthTv.setText(JCUtils.stringForTime((int) media.getLength()));

        setUp(media.getMediaUrl(),1,media.getCoverUrl(),"视频分享",media.getTitle());
    }

    @Override
    public void initTextureView() {
        super.initTextureView();
        // Turns off resizing on the shared texture view each time it is created for this player.
        JCMediaManager.textureView.setEnableReSize(false);
    }

    @Override
    public void onClick(View v) {
        LogUtils.v(TAG,"onClick:"+v.getId());
        // Tapping the video acts like tapping the row itself, not play or pause; other views fall
        // through to the superclass.
        if(v.getId() == R.id.surface_container){
            ((View) getParent()).performClick();
        }else {
            super.onClick(v);
        }
    }

    @Override
    public void setProgressAndText() {
        super.setProgressAndText();
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // A zero duration becomes 1 to avoid dividing by zero. Example: position 15000 and
        // duration 60000 give 25; a negative result is clamped to 0.
        duration = duration == 0?1:duration;
        int progress = position * 100 / duration;
        progress = Math.max(0, progress);
        mProgressBar.setProgress(progress);
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        // The bottom bar is cleared along with the superclass's progress and time.
        mProgressBar.setProgress(0);
    }


    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        // Confirming prepares the media and then sets the static WIFI_TIP_DIALOG_SHOWED.
        // Cancelling only closes the dialog, and touching outside it cannot close it.
        DialogFactory.createConfirmDialog(getContext(), "提示", getResources().getString(R.string.tips_not_wifi), new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                prepareMediaPlayer();
                WIFI_TIP_DIALOG_SHOWED = true;
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
            }
        }).setConfirmBtnText(getResources().getString(R.string.tips_not_wifi_confirm))
                .setCancelBtnText(getResources().getString(R.string.tips_not_wifi_cancel))
                .setCanceledOnTouchOut(false)
                .show();
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // The switch reads currentState after the superclass has updated it, not the state
        // argument. Any unlisted state leaves the controls unchanged.
        switch (currentState) {
            case 1:
                LogUtils.v(TAG,"准备中..");
                setControlView(View.GONE,View.VISIBLE,View.VISIBLE, View.VISIBLE,View.GONE);
                break;
            case 2:
                LogUtils.v(TAG,"播放中..");
                setControlView(View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
                // Only the playing state records this player as current in VideoAutoPlayMgr.
                VideoAutoPlayMgr.get().setCurrent(this);
                break;
            case 5:

                LogUtils.v(TAG,"暂停");
                setControlView(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
                break;
            case 7:

                LogUtils.v(TAG,"错误");
                setControlView(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
                break;
            case 6:

                LogUtils.v(TAG,"播放完成");
                setControlView(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
                break;
            case 3:

                LogUtils.v(TAG,"缓冲中..");
                setControlView(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.VISIBLE);
                break;
            case 0:

                LogUtils.v(TAG,"普通状态 ");
                setControlView(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
                break;
        }
    }

    /**
     * The argument order is play button, thumbnail, length text, loading view and progress bar.
     */
    private void setControlView(int ic_play,int thumbIv,int lengthTv,int loadingIv, int progressBar) {
        ViewUtils.setViewVisible(mPlayIv,ic_play);
        ViewUtils.setViewVisible(mThumbIv,thumbIv);
        ViewUtils.setViewVisible(mLengthTv,lengthTv);
        ViewUtils.setViewVisible(mLoadingIv,loadingIv);
        ViewUtils.setViewVisible(mProgressBar,progressBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pl_video_list_play;
    }

}
