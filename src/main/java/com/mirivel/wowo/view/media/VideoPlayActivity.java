/*
 * Plays a video full-screen from a local path or a URL passed in the launch intent, with an
 * optional cover image. toNative rejects an empty path with a toast. Playback starts in each
 * onResume, and all players are released in onPause.
 */
package com.mirivel.wowo.view.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

public class VideoPlayActivity extends LifeActivity {
    private JCVideoPlayerStandard mJcvView;
    private String videoPath;
    private String coverPath;

    public static void toNative(Context context, String videoPath, String coverPath) {
        if (TextUtil.isEmpty(videoPath)) {
            ToastUtil.refreshToast("视频地址无效");
            return;
        }
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("coverPath", coverPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNoStatusBarAndFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoPath = getIntentStringValue("videoPath");
        coverPath = getIntentStringValue("coverPath");
        initView();
    }

    private void initView() {
        mJcvView = findViewById(R.id.jcv_view);
        if (!FileUtils.checkFileValidity(videoPath)) {
            // When the path is not a valid local file, the longer setUp overload is used, passing
            // the path again plus a share title. A local file uses the short form.
            mJcvView.setUp(videoPath, 2, coverPath, videoPath, "视频分享", videoPath);
        } else {
            mJcvView.setUp(videoPath, 2, coverPath);
        }
        // UI 界面全屏
        mJcvView.setFullScreenMode(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJcvView.startPlayLogic();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because players are released here, playback is started again by startPlayLogic when the
        // screen resumes.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
