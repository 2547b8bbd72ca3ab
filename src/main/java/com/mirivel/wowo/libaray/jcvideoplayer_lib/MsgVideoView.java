/*
 * Video view for chat messages that downloads the video on first click when no valid local file
 * exists. setTIMVideoElem must supply the local path and the TIMVideo first. If the check on
 * videoPath fails and a TIMVideo is present, the click starts a download to that path and shows
 * the loading spinner. When the download succeeds, the click is repeated on the now-valid file. A
 * null video sends every click straight to the standard player.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ToastUtil;

public class MsgVideoView extends JCVideoPlayerStandard{

    private String videoPath;
    private TIMVideo video;

    public MsgVideoView(Context context) {
        super(context);
    }

    public MsgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTIMVideoElem(String videoPath,TIMVideo video){
        this.videoPath = videoPath;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        if(!FileUtils.checkFileValidity(videoPath) && video != null){
            // 本地文件无效时先下载视频
            video.getVideo(videoPath, new TIMValueCallBack<ProgressInfo>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(ProgressInfo progressInfo) {

                }
            }, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // On failure the spinner is hidden and the start button returns, so the user
                    // can click again to retry.
                    ToastUtil.refreshToast("视频缓存失败,请稍后再试");
                    loadingProgressBar.setVisibility(GONE);
                    startButton.setVisibility(VISIBLE);
                }

                @Override
                public void onSuccess() {
                    // The player is set up with the downloaded local path, and the click re-enters
                    // onClick; since the file now passes the check, it goes to the standard
                    // handler.
                    setUp(videoPath,1);
                    onClick(startButton);
                }
            });
            // The spinner is shown as soon as the download is requested, before either callback
            // runs.
            loadingProgressBar.setVisibility(VISIBLE);
            startButton.setVisibility(GONE);
        }else {
            super.onClick(v);
        }
    }
}
