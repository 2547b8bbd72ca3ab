/*
 * Fills a container with one row per forwarded link, and sets up video players for forwarded or
 * embedded media. Rows whose link is empty are skipped; tapping a row opens a web page, and voice
 * rows also get a play/stop control on their image. Voice playback goes through the shared
 * MediaUtil player, and the static isVoicePlay and playControl record whether a clip is playing
 * and which row's icon owns it. stopVoice resets both fields and that icon.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.timchat.utils.MediaUtil;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.cache.FileCacheManage;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.bean.timechine.ForwardBean;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.HttpDownloader;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class ShowForwardsUtils {

    private static final String TAG = "ShowForwardsUtils";

    /**
     * Uses R.layout.forward_item as the row layout.
     */
    public static void showForwards(Context context, LinearLayout layout, List<ForwardBean> data, String source) {
        showForwards(context, layout, data, source, R.layout.forward_item);
    }

    public static void showForwards(Context context, LinearLayout layout, List<ForwardBean> datas, String source, int layout_id) {
        // Clears old rows first, so repeated calls do not stack them; when Utils.isEmpty reports
        // the list empty, the container is hidden.
        layout.removeAllViews();
        if (Utils.isEmpty(datas)) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // Counts added rows, not list positions, so only the first row actually shown goes without
        // a top margin.
        int index = 0;
        for (ForwardBean data : datas) {
            if (TextUtils.isEmpty(data.getForwardLink())) {
                continue;
            }
            final View view = LayoutInflater.from(context).inflate(layout_id, null);
            ImageView iv = view.findViewById(R.id.forward_link_iv);
            TextView tv = view.findViewById(R.id.forward_link_tv);
            tv.setMaxLines(2);
            ViewUtils.setText(tv, ViewUtils.replaceLineStr(data.getForwardTitle(), " ", "网页链接"));

            // Only avatar strings starting with "http" are loaded, with the link icon as
            // placeholder; anything else shows the link icon directly.
            if (!TextUtils.isEmpty(data.getForwardAvatar()) && data.getForwardAvatar().startsWith("http")) {
                ImageLoaderUtil.loadImage(Glide.with(context), ImageLoaderUtil.toUri(data.getForwardAvatar()), iv, R.drawable.ic_tc_forawrd_link);
            } else {
                iv.setImageResource(R.drawable.ic_tc_forawrd_link);
            }
            // Voice items open their media web page, other items the forward link.
            view.setOnClickListener((v) -> WebActivity.toNative(context, data.isVoice() ? data.getMediaWeb() : data.getForwardLink(), false, source));

            if (index != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DisplayUtil.dip2px(context, 10), 0, 0);
                view.setLayoutParams(params);
            }

            // Voice rows show the play control and hide the loading view until a tap starts
            // loading.
            if (data.isVoice() && !TextUtils.isEmpty(data.getForwardLink())) {
                final ImageView voiceControl = view.findViewById(R.id.play_control_iv);
                final View loading = view.findViewById(R.id.loading);
                loading.setVisibility(View.GONE);
                voiceControl.setVisibility(View.VISIBLE);

                iv.setOnClickListener(ivView -> {
                    // Because isVoicePlay is shared, a tap on any voice row while a clip plays
                    // stops playback instead of starting this clip; a second tap then plays it.
                    if (isVoicePlay) {
                        isVoicePlay = false;
                        MediaUtil.getInstance().stop();
                        voiceControl.setImageResource(R.drawable.ic_voice_play);
                        playControl = null;
                        return;
                    }
                    // Releases any video players before audio starts.
                    JCVideoPlayer.releaseAllVideos();
                    // Set before loading, so a second tap during the download takes the stop
                    // branch above.
                    isVoicePlay = true;

                    new AsyncTask<Void, Void, File>() {

                        @Override
                        protected File doInBackground(Void... voids) {
                            // Reuses a cached file longer than one byte; otherwise it downloads to
                            // the cache path, and on failure deletes the file and returns null.
                            File file = FileCacheManage.getMediaCachePath(data.getForwardLink());
                            if (file != null && file.exists() && file.length() > 1) {
                                return file;
                            }
                            if (HttpDownloader.dowmloadFileFormServer(data.getForwardLink(), file.getPath())) {
                                LogUtils.v(TAG, "音频下载完成" + file);
                                return file;
                            } else {
                                file.delete();
                            }
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            // Runs on the UI thread before the download, stopping any current clip
                            // and showing the loading view.
                            MediaUtil.getInstance().stop();
                            voiceControl.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                            LogUtils.v(TAG, "音频载入中...");
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            voiceControl.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            // Plays only a file longer than one byte; otherwise isVoicePlay goes
                            // back to false, so the next tap tries again.
                            if (file != null && file.exists() && file.length() > 1) {
                                try {
                                    MediaUtil.getInstance().play(new FileInputStream(file));
                                    // onStop always resets this row's icon, but clears the shared
                                    // state only while this row still owns playControl, so a stop
                                    // event here leaves another row's newer playback state alone.
                                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                        @Override
                                        public void onStop() {
                                            voiceControl.setImageResource(R.drawable.ic_voice_play);
                                            if (playControl == voiceControl) {
                                                isVoicePlay = false;
                                                playControl = null;
                                            }
                                        }

                                        @Override
                                        public void onPublish(int progress, int max) {
                                        }
                                    });
                                    voiceControl.setImageResource(R.drawable.ic_voice_stop);
                                    // Marks this row's icon as the playback owner, checked by
                                    // onStop and reset by stopVoice.
                                    playControl = voiceControl;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    voiceControl.setImageResource(R.drawable.ic_voice_play);
                                    isVoicePlay = false;
                                }
                            } else {
                                isVoicePlay = false;
                            }
                        }
                    }.execute();
                });
            }
            layout.addView(view);
            index++;
        }
    }


    /**
     * A null player returns at once and a null video hides the player; otherwise the forward link
     * is the media URL and the avatar serves as both cover and thumbnail.
     */
    public static void showVideo(Context context, JCVideoPlayerStandard playView, ForwardBean video, String source) {
        if (playView == null) {
            return;
        }
        if (video == null) {
            playView.setVisibility(View.GONE);
            return;
        }

        playView.setVisibility(View.VISIBLE);
        playView.setLength(video.getLength());
        playView.setUp(video.getForwardLink(), 1, video.getForwardAvatar(), "视频分享", video.getForwardTitle(), source);
        ImageLoaderUtil.displayImage(Glide.with(context), video.getForwardAvatar(), playView.thumbImageView);
    }

    /**
     * Same setup for ExtMedia, using its media and cover URLs; playView must be non-null here.
     */
    public static void showVideo(Context context, JCVideoPlayerStandard playView, ExtMedia video, String source) {
        if (video == null) {
            playView.setVisibility(View.GONE);
            return;
        }

        playView.setVisibility(View.VISIBLE);
        playView.setLength(video.getLength());
        playView.setUp(video.getMediaUrl(), 1, video.getCoverUrl(), "视频分享", video.getTitle(), source);
        ImageLoaderUtil.displayImage(Glide.with(context), video.getCoverUrl(), playView.thumbImageView);
    }

    /**
     * Shared by every row built by showForwards: whether a voice clip is playing, and the control
     * icon of the row playing it.
     */
    public static boolean isVoicePlay = false;
    public static ImageView playControl;

    /**
     * Stops playback, restores the owning row's play icon if there is one, and clears the shared
     * state.
     */
    public static void stopVoice() {
        isVoicePlay = false;
        MediaUtil.getInstance().stop();
        if (playControl != null) {
            playControl.setImageResource(R.drawable.ic_voice_play);
        }
        playControl = null;
    }

}
