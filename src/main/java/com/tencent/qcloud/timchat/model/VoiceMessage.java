/*
 * Voice message, built either from an SDK message or from a recorded file and its duration.
 * showMessage draws an icon and the duration in the bubble and turns on the bubble's progress
 * mode. A click fetches the file through MessageFileUtil and toggles playback on the shared
 * MediaUtil player. listen registers the player events that colour the bubble by progress and set
 * the icon's selected state.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.cache.MessageFileUtil;
import com.tencent.qcloud.timchat.ui.customview.RelativeProgress;
import com.tencent.qcloud.timchat.utils.MediaUtil;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;

/**
 * 语音消息：气泡里显示时长，点一下播放（正在播放时再点停止），播放时气泡按进度着色
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长，秒
     * @param filePath 录音文件
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        // Relies on the first element being a sound element, the only case in which MessageFactory
        // builds this class.
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        LinearLayout voiceLayout = new LinearLayout(context);
        voiceLayout.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 101), DisplayUtil.dip2px(context, 44)));
        voiceLayout.setOrientation(LinearLayout.HORIZONTAL);
        voiceLayout.setPadding(DisplayUtil.dip2px(context, 13), 0, 0, 0);
        voiceLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView voiceIv = new ImageView(context);
        voiceIv.setImageResource(R.drawable.da_chat_msg_voice_play);
        int voiceWidth = DisplayUtil.dip2px(context, 15);
        voiceIv.setLayoutParams(new LinearLayout.LayoutParams(voiceWidth, voiceWidth));
        TextView timeTv = new TextView(context);
        timeTv.setPadding(DisplayUtil.dip2px(context, 10f), 0, 0, 0);
        timeTv.setTextColor(0xff3f3f3f);
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        // Duration followed by a mark, for example 5 gives "5’".
        timeTv.setText(elem.getDuration() + "’");
        voiceLayout.addView(voiceIv);
        voiceLayout.addView(timeTv);

        // The bubble is cast to RelativeProgress; clearView turned progress mode off, so it is
        // turned back on here.
        RelativeProgress bubble = (RelativeProgress) getBubbleView(viewHolder, context);
        bubble.setModeProgress(true);
        bubble.addView(voiceLayout);
        bubble.setOnClickListener(v -> play(elem, bubble, voiceIv));
        // A row shown again while its voice plays goes on showing the progress.
        if (MediaUtil.getInstance().isCurrentPlaying(MessageFileUtil.get(elem.getUuid()))) {
            listen(bubble, voiceIv);
        } else {
            // Idle state: progress 0 of 10 and the icon not selected.
            showProgress(bubble, voiceIv, false, 0, 10);
        }
        showStatus(viewHolder);
    }

    /**
     * 取出语音文件播放；正在播放的是它时停止
     */
    private void play(TIMSoundElem elem, RelativeProgress bubble, ImageView voiceIv) {
        MessageFileUtil.getVoiceFile(elem, new MessageFileUtil.OnEvent() {
            @Override
            public void onSuccess(String uuid, String path) {
                // Clicking while this file plays stops it; the listener's onStop then resets the
                // bubble.
                if (MediaUtil.getInstance().isCurrentPlaying(path)) {
                    MediaUtil.getInstance().stop();
                    return;
                }
                MediaUtil.getInstance().play(path);
                // Listens only if playback actually started on this path.
                if (MediaUtil.getInstance().isCurrentPlaying(path)) {
                    listen(bubble, voiceIv);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.refreshToast("语音加载失败");
            }
        });
    }

    private void listen(RelativeProgress bubble, ImageView voiceIv) {
        showProgress(bubble, voiceIv, true, 0, 10);
        // onPublish colours the bubble with progress out of max; onStop returns it to 0 of 10 with
        // the idle icon.
        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                showProgress(bubble, voiceIv, false, 0, 10);
            }

            @Override
            public void onPublish(int progress, int max) {
                showProgress(bubble, voiceIv, true, progress, max);
            }
        });
    }

    private void showProgress(RelativeProgress bubble, ImageView voiceIv, boolean playing, int progress, int total) {
        // The selected state marks the icon as playing.
        voiceIv.setSelected(playing);
        bubble.setProgress(progress, total);
    }

    @Override
    public String getSummary() {
        // A fixed summary, also used as report content, so voice messages always yield report
        // info.
        return "[语音]";
    }

    @Override
    protected String getMessageContent() {
        return getSummary();
    }

    /**
     * 语音不保存
     */
    @Override
    public void save() {
    }
}
