/*
 * Shows a question-and-answer conversation in a RecyclerView as chat bubbles. Row 0 is bound by
 * QuestionHolder and every other row by ViewHolder, and both inflate the same item_message layout.
 * Binding empties both bubble containers and chooses the left or right side by comparing the
 * message uid with the user id read at construction. It then adds child views for the message
 * type: text, image or audio. Audio playback goes through the shared MediaUtil singleton, so a
 * recycled row re-attaches its progress listener when its clip is the one currently playing.
 */
package com.mirivel.wowo.android.know.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.cache.MessageFileUtil;
import com.tencent.qcloud.timchat.ui.customview.RelativeProgress;
import com.tencent.qcloud.timchat.utils.MediaUtil;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.AnswerConversationBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.link_builder.LinkUtils;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.util.List;

public class AnswerConversationAdapter extends NormalAdapter<AnswerConversationBean> {

    /**
     * Read once in the constructor. If it is empty, isMe returns false for every uid, so every
     * message is drawn on the left.
     */
    private final String myUid;

    public AnswerConversationAdapter(Context context, List<AnswerConversationBean> data) {
        super(context, data);
        this.myUid = UserUtils.getUserId(context);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType gives TYPE_QUESTION (2) only for position 0 and 0 for every other
        // position, so only the first row gets a QuestionHolder.
        if (viewType == TYPE_QUESTION)
            return new QuestionHolder(parent);
        else
            return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * One chat row with a left panel for other senders and a right panel for the current user.
     * Each panel holds a RelativeProgress container that is filled with freshly built child views
     * on every bind.
     */
    public class ViewHolder extends BaseHolder<AnswerConversationBean> {
        protected TextView systemMessage;
        protected RelativeProgress leftMessage;
        protected RelativeProgress rightMessage;
        protected ImageView error;
        protected RelativeLayout leftPanel;
        protected RelativeLayout rightPanel;
        protected ImageView leftAvatarIv;
        protected ImageView rightAvatarIv;
        protected View sending;

        private ViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(mContext).inflate(R.layout.item_message, viewGroup, false));
        }

        @Override
        public void initView(View rootView) {
            systemMessage = (TextView) rootView.findViewById(R.id.systemMessage);
            leftMessage = (RelativeProgress) rootView.findViewById(R.id.leftMessage);
            rightMessage = (RelativeProgress) rootView.findViewById(R.id.rightMessage);
            leftPanel = (RelativeLayout) rootView.findViewById(R.id.leftPanel);
            rightPanel = (RelativeLayout) rootView.findViewById(R.id.rightPanel);
            leftAvatarIv = (ImageView) rootView.findViewById(R.id.leftAvatar);
            rightAvatarIv = (ImageView) rootView.findViewById(R.id.rightAvatar);
            error = (ImageView) rootView.findViewById(R.id.sendError);
            sending = findViewById(R.id.sending);

            // The recall notice view in the shared layout is hidden for good, since this list
            // never shows it.
            findViewById(R.id.revoke_tv).setVisibility(View.GONE);
        }

        @Override
        public void bindView(AnswerConversationBean bean) {
            //防止多次加载同一个item，因为有写item被复用
            leftMessage.removeAllViews();
            // Both sides are cleared, not just the one about to be used, because a recycled holder
            // may have shown the other sender's side last time.
            rightMessage.removeAllViews();
            boolean isMyMessage = isMe(bean.getUid());
            ViewUtils.setViewVisible(leftPanel,isMyMessage?View.GONE:View.VISIBLE);
            ViewUtils.setViewVisible(rightPanel,isMyMessage?View.VISIBLE:View.GONE);
            // This is the four-argument overload with isSingle set to false, so plain text here is
            // drawn at 15sp.
            bindView(bean, isMyMessage?rightMessage:leftMessage,isMyMessage?rightAvatarIv:leftAvatarIv,false);

            // The send-status indicators apply only to the user's own messages. A sendStatus other
            // than 0, 1 or -1 leaves error and sending as the previous binding set them.
            if (isMyMessage){
                try {
                    int sendStatus = bean.sendStatus;
                    switch (sendStatus){
                        case 0: // sending
                            error.setVisibility(View.GONE);
                            sending.setVisibility(View.VISIBLE);
                            break;
                        case 1: // sent
                            error.setVisibility(View.GONE);
                            sending.setVisibility(View.GONE);
                            break;

                        case -1: // failed
                            error.setVisibility(View.VISIBLE);
                            sending.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Fills one bubble in order: time header, avatar, padding mode, then content by
         * messageType. Type 2 and unknown types add no child, so the bubble stays empty. The click
         * listener is cleared first so a recycled bubble that last showed an image no longer opens
         * the photo viewer.
         */
        protected void bindView(AnswerConversationBean bean, RelativeProgress sendMessage, ImageView userIcon, boolean isSingle) {
            showTime(bean);
            ImageLoaderUtil.displayUserIcon(mGlideManger,bean.getUserAvatarUrl(),userIcon);
            int type = bean.getMessageType();
            ExtMedia media = bean.getMedia();
            // This runs before any child is added. It switches both containers between progress
            // mode and text/image padding.
            setIsVoiceMessage(type==1);//处理语音消息样式
            sendMessage.setOnClickListener(null);
            switch (type) {
                case 0: // text
                    sendMessage.addView(genTextView(bean,isSingle?17:15));
                    break;
                case 3: // image
                    sendMessage.addView(genImageView(media));
                    // The lambda captures this bean's media, so the click opens the full-screen
                    // viewer on this message's URL even after later binds.
                    sendMessage.setOnClickListener(v -> PhotoShowActivity.toNative(mContext,media.getMediaUrl(),true));
                    break;
                case 1: // audio
                    showAudioView(bean,sendMessage);
                    break;
                case 2:

                    break;
            }
        }

        protected void showTime(AnswerConversationBean bean) {
            ViewUtils.setViewVisible(systemMessage,bean.isShowTime? View.VISIBLE:View.GONE);
            if (bean.isShowTime) {

                // The save time is in milliseconds and is divided down to seconds for TimeUtil,
                // for example 1500000000123 becomes 1500000000.
                systemMessage.setText(TimeUtil.getChatTimeStr(mContext,bean.getSaveTime()/1000L));
            }
        }

        private ImageView genImageView(ExtMedia media) {
            ImageView imageView = new ImageView(mContext);
            // The image is a fixed 138dp square, and the loader is asked for that same pixel size.
            int imageSize = DisplayUtil.dip2px(mContext, 138f);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,imageSize));
            ImageLoaderUtil.displayImage(mGlideManger,media.getMediaUrl(),imageView, imageSize,imageSize);

            return imageView;
        }

        private TextView genTextView(AnswerConversationBean bean,int textSize) {
            TextView textView = new TextView(MeiApplication.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Capping the width at the x200 dimension makes long text wrap instead of stretching
            // the bubble across the row.
            textView.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.x200));
            int padding = DisplayUtil.dip2px(mContext, 3f);
            textView.setPadding(padding,0,padding,0);

            textView.setTextColor(DisplayUtil.getTextColorBlack(mContext));
            textView.setText(bean.getContent());
            // mContext is cast to Activity here, so the adapter must be built with an Activity
            // context or binding a text message throws ClassCastException.
            LinkUtils.buildLink((Activity) mContext, textView);
            return textView;
        }

        /**
         * Builds a fixed 101x44dp horizontal strip with a 15dp play icon followed by the clip
         * length. Tapping the strip toggles playback through playAudio.
         */
        private void showAudioView(AnswerConversationBean bean, RelativeProgress sendMessage){
            ExtMedia media = bean.getMedia();
            LinearLayout audioLayout = new LinearLayout(mContext);
            int width = DisplayUtil.dip2px(mContext,101),height = DisplayUtil.dip2px(mContext,44);
            audioLayout.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
            audioLayout.setOrientation(LinearLayout.HORIZONTAL);
            audioLayout.setPadding(DisplayUtil.dip2px(mContext,13),0,0,0);
            audioLayout.setGravity(Gravity.CENTER_VERTICAL);

            long seconds = media.getLength();
            TextView audioTime = new TextView(MeiApplication.getContext());
            audioTime.setPadding(DisplayUtil.dip2px(mContext,10f),0,0,0);
            audioTime.setTextColor(0xff3f3f3f);
            audioTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            // The length is shown with a trailing ’ mark, so a 12-second clip reads 12’.
            audioTime.setText(String.valueOf(seconds) + "’");

            ImageView voiceIv = new ImageView(mContext);
            voiceIv.setImageResource(R.drawable.da_chat_msg_voice_play);
            int voiceWidth = DisplayUtil.dip2px(mContext,15);
            voiceIv.setLayoutParams(new RelativeLayout.LayoutParams(voiceWidth,voiceWidth));
            audioLayout.addView(voiceIv);
            audioLayout.addView(audioTime);
            audioLayout.setOnClickListener(v -> playAudio(sendMessage,media,voiceIv));
            sendMessage.addView(audioLayout);
            // If the clip for this URL is the one MediaUtil is playing, a listener is attached
            // again for this freshly built icon and container, so progress keeps updating after
            // the row was recycled.
            String key = MessageFileUtil.get(media.getMediaUrl());
            if (MediaUtil.getInstance().isCurrentPlaying(key)) {
                voiceIv.setSelected(true);
                MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                    @Override
                    public void onStop() {
                        updatePlayProgress(false,voiceIv,sendMessage,0,10);
                    }

                    @Override
                    public void onPublish(int pro, int total) {
                        updatePlayProgress(true,voiceIv,sendMessage,pro,total);
                    }
                });
            } else {
                // A progress of 0 out of 10 draws an empty bar with the icon unselected, which is
                // the idle state.
                updatePlayProgress(false,voiceIv,sendMessage,0,10);
            }
        }

        /**
         * Fetches the local voice file asynchronously and then toggles playback. If that path is
         * already playing, stop is called and the registered onStop resets the bubble. Otherwise
         * the bubble is marked playing at 0 of 10 and a listener is set to relay progress and the
         * stop.
         */
        private void playAudio(RelativeProgress sendMessage,ExtMedia media,ImageView voiceIv){
            MessageFileUtil.getVoiceFile(media.getMediaUrl(), new MessageFileUtil.OnEvent() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtil.refreshToast("语音加载失败");
                }

                @Override
                public void onSuccess(String key, String path) {
                    // Playing the same clip again acts as a stop button, so a second tap on a
                    // playing bubble ends playback.
                    if (MediaUtil.getInstance().isCurrentPlaying(path)) {
                        MediaUtil.getInstance().stop();
                    } else {
                        try {
                            MediaUtil.getInstance().play(path);
                            updatePlayProgress(true,voiceIv,sendMessage,0,10);
                            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                @Override
                                public void onStop() {
                                    updatePlayProgress(false,voiceIv,sendMessage,0,10);
                                }

                                @Override
                                public void onPublish(int pro, int total) {
                                    updatePlayProgress(true,voiceIv,sendMessage,pro,total);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.refreshToast("语音加载失败");
                        }
                    }
                }
            });
        }

        /**
         * The icon's selected state marks playing versus idle, and pro/total is passed straight to
         * the bubble container.
         */
        private void updatePlayProgress(boolean isPlaying,ImageView voiceIv,RelativeProgress sendMessage,int pro,int total){
            voiceIv.setSelected(isPlaying);
            sendMessage.setProgress(pro,total);
        }

        /**
         * Both containers are set, so the hidden side is already in the right mode if the holder
         * is later reused for the other sender.
         */
        private void setIsVoiceMessage(boolean isVoice) {
           if (leftMessage!=null) leftMessage.setModeProgress(isVoice);
           if (rightMessage!=null) rightMessage.setModeProgress(isVoice);
           if (isVoice) {
               clearMessagePadding();
           } else {
               setMessagePadding(MeiApplication.getContext());
           }
        }

        //设置图文样式的padding值
        private void setMessagePadding(Context context) {
            int padding = DisplayUtil.dip2px(context, 10f);
            // Only leftMessage is checked because these two methods always pad both containers
            // together, so one stands for both. The check skips redundant layout requests.
            if (leftMessage.getPaddingLeft() != padding) {
                leftMessage.setPadding(padding, padding, padding, padding);
                rightMessage.setPadding(padding, padding, padding, padding);
            }
        }

        //语音消息样式
        private void clearMessagePadding() {
            if (leftMessage.getPaddingLeft() != 0) {
                leftMessage.setPadding(0, 0, 0, 0);
                rightMessage.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Binds row 0, the question. Single-content questions reuse the base bubble with larger text,
     * and others get a layout with text plus a strip of attached media.
     */
    private class QuestionHolder extends ViewHolder{

        private QuestionHolder(ViewGroup viewGroup) {
            super(viewGroup);
        }

        @Override
        protected void bindView(AnswerConversationBean bean, RelativeProgress sendMessage, ImageView userIcon, boolean isSingle) {
            if (bean.isSingleContent()){
                // isSingle true raises the text size to 17sp for the question.
                super.bindView(bean, sendMessage, userIcon, true);
            } else {
                showTime(bean);
                ImageLoaderUtil.displayUserIcon(mGlideManger,bean.getUserAvatarUrl(),userIcon);

                // Inflated with attachToRoot false, then added below with explicit RelativeLayout
                // params.
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_know_answer_multi,sendMessage,false);
                LinearLayout multiLayout = (LinearLayout) view.findViewById(R.id.multi_ll);
                TextView contentTv = (TextView) multiLayout.findViewById(R.id.content_tv);
                LinearLayout mediasLayout = (LinearLayout) multiLayout.findViewById(R.id.ext_medias_ll);

                ViewUtils.setTextWithVisible(contentTv,bean.getContent());

                List<ExtMedia> extMedias = bean.getMediasList();
                // The media strip is shown only when the question has attachments, otherwise it is
                // hidden.
                if (!Utils.isEmpty(extMedias)) {
                    mediasLayout.setVisibility(View.VISIBLE);
                    AnswerUtils.showMultiExrMedia(mContext, mediasLayout, extMedias
                            ,0,DisplayUtil.dip2px(mContext,62),1,DisplayUtil.dip2px(mContext,3));
                } else {
                    mediasLayout.setVisibility(View.GONE);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centers the multi-part content vertically inside the bubble.
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                sendMessage.addView(view,params);
            }
        }
    }

    /**
     * A null or empty uid on the message never matches, since equals on a non-empty myUid returns
     * false for null.
     */
    private boolean isMe(String uid){
        return !TextUtil.isEmpty(myUid)&&myUid.equals(uid);
    }

    public void addMessage(AnswerConversationBean bean) {
        addData(bean);
        // Assumes addData appends to mDatas, so the new item's index is the last one, for example
        // index 4 after the fifth add.
        notifyItemInserted(mDatas.size() - 1);
    }

    /**
     * Runs a linear scan using equals and refreshes only the first matching row. If nothing
     * matches, no row is notified.
     */
    public void notifyItemChanged(AnswerConversationBean bean) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (bean.equals(getItem(i))) {
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Must differ from the 0 returned for every other row so the RecyclerView keeps separate
     * holder pools for the two kinds.
     */
    public static final int TYPE_QUESTION = 2;
    @Override
    public int getItemViewType(int position) {
        if (position==0)
            return TYPE_QUESTION;
        else
            return 0;
    }
}
