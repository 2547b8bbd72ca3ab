/*
 * Feeds a RecyclerView that shows a question header followed by its answers, on top of
 * LoadMoreAdapter. When mQuestion is set it takes position 0, and getItemCount, getItemId and
 * getItem add or remove one so that answer lookups skip the header. Answers bind through
 * ContentHolder and the question through HeadHolder. Partial refreshes use string payloads:
 * notifyFocus, notifyItemChange and outside callers post a payload with notifyItemChanged, and
 * onBindViewHolder sends it to a single binder instead of rebinding the whole row. Clicks on the
 * reply toggle go to an OnEvent listener.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.AnswerConversationBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.IBindLikeOrDisLike;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * 答案列表适配器
 */
public class AnswerListAdapter extends LoadMoreAdapter<KnowBean> {
    /**
     * View type for the question header; it is returned only when the base adapter reports type 0
     * for position 0.
     */
    public static final int TYPE_HEAD = 2;

    /**
     * Pixel offset set in HeadHolder.bindView; it stays 0 until a header has been bound.
     */
    private int mTitleTop;

    public KnowBean getQuestion() {
        return mQuestion;
    }

    public void setQuestion(KnowBean question) {
        this.mQuestion = question;
    }

    /**
     * When non-null, this question is the header at position 0, and every answer row sits one
     * position after where the base adapter would place it.
     */
    private KnowBean mQuestion;//问题

    public AnswerListAdapter(Context context, List<KnowBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(viewGroup);
        }
        return new ContentHolder(viewGroup);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.bindBaseHolder(viewHolder, position);
    }

    @Override
    public int getLoadMoreStateInsert() {
        // Returns one more than the base value, whether or not a question is set.
        return super.getLoadMoreStateInsert() + 1;
    }

    @Override
    public int getItemCount() {
        // Adds a row for the header only when a question is set; for example, a base count of 5
        // becomes 6.
        return super.getItemCount() + (mQuestion != null ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // Removes the header offset before asking the base class, so with a question set, position
        // 3 is looked up as position 2.
        return super.getItemId(position - (mQuestion != null ? 1 : 0));
    }

    @Override
    public KnowBean getItem(int position) {
        // Position 0 returns mQuestion while a question is set. Callers must null-check the result.
        if (position == 0 && mQuestion != null) {
            return mQuestion;
        }
        // getItemId has already removed the header offset, so its value is cast and used as the
        // index for the base getItem.
        return super.getItem((int) getItemId(position));
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        // The header type is chosen only when all three conditions hold; with no question,
        // position 0 keeps the type the base returns.
        if (itemViewType == 0 && mQuestion != null && position == 0) {
            return TYPE_HEAD;
        }
        return itemViewType;
    }

    //头部内容区域的顶部位置
    public int getTitleTop() {
        return mTitleTop;
    }

    /**
     * 某个回复点赞和踩的数据发生变化，需要同步更新
     */
    public void notifyLikeOrDisLikeData(KnowBean data) {
        // Returns at once for a null bean or one with an empty answerId.
        if (data != null && !TextUtil.isEmpty(data.getAnswerId())) {
            // The bound includes the header, so position 0 (the question) is also offered the
            // update.
            for (int i = 0; i < mDatas.size() + (mQuestion != null ? 1 : 0); i++) {
                KnowBean item = getItem(i);
                if (item != null) {
                    // The result decides the scan. 1 means the item changed and is redrawn, any
                    // other non-negative value stops without a redraw, and a negative value moves
                    // on to the next position. For example, results -1, -1, 1 redraw position 2
                    // and stop.
                    int result = item.syncLikeOrDisLikeData(data);
                    if (result == 1) {
                        notifyItemChanged(i);
                        break;
                    } else if (result >= 0) {
                        break;
                    }
                }
            }
        }
    }

    public void notifyFocus(int start, int end, String answerSourceId, String focusState, String from) {
        // Skips events whose from equals this adapter's TAG, and events that lack a source id or a
        // focus state.
        if (TAG.equals(from)
                || TextUtil.isEmpty(answerSourceId)
                || TextUtil.isEmpty(focusState)) {
            return;
        }
        // Both ends are inclusive adapter positions. Only rows with adapter type 0 whose answer
        // source matches are updated, and each one gets a partial refresh with the notifyFocus
        // payload.
        for (int i = start; i <= end; i++) {
            KnowBean item = getItem(i);
            if (item != null && item.getAdapterType() == 0) {
                if (answerSourceId.equals(item.getAnswerSourceId())) {
                    // A focusState of "1" marks the source as followed; any other non-empty value
                    // marks it unfollowed.
                    item.setAnswerSourceIsSub("1".equals(focusState));
                    notifyItemChanged(i, "notifyFocus");
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payloads the row is fully rebound through the base class; otherwise each payload
        // names one part to refresh.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if (payload == null) {
                    continue;
                }
                // Each non-null payload is cast to String, and strings not matched below are
                // ignored.
                switch ((String) payload) {
                    case "notifyFocus":
                        if (holder instanceof ContentHolder) {
                            ((ContentHolder) holder).bindAuthorFocusState(getItem(position));
                        }
                        break;
                    case "answerCount"://回答数量
                        // Refreshes only the count text, and always reads it from mQuestion rather
                        // than from getItem.
                        if (holder instanceof HeadHolder) {
                            ((HeadHolder) holder).bindAnswerCount(mQuestion);
                        }
                        break;
                    // Posted by notifyItemChange; rebinds only the answer text and its
                    // attachments.
                    case "addAnswer":
                        if (holder instanceof ContentHolder) {
                            ((ContentHolder) holder).bindAnswerContent(getItem(position));
                        }
                        break;
                    // Rebinds the reply toggle and the reply list from the bean's isShowReply and
                    // obj.
                    case "showReply":
                        if (holder instanceof ContentHolder) {
                            ((ContentHolder) holder).bindReply(getItem(position));
                        }
                        break;
                }
            }
        }
    }

    /**
     * 根据answerId 刷新item对应的位置
     *
     * @param answerBean
     */
    public void notifyItemChange(KnowBean answerBean) {
        // Returns for a null bean or a null answerId.
        if (answerBean==null||answerBean.getAnswerId()==null)
            return;
        // Only the first row whose answerId matches is replaced and refreshed.
        for (int i = 0; i < getItemCount(); i++) {
            KnowBean itemBean = getItem(i);
            if (itemBean!=null&&!TextUtil.isEmpty(itemBean.getAnswerId())
                    &&itemBean.getAnswerId().equals(answerBean.getAnswerId())){
                // getItemId gives the data index with the header offset removed, so the bean is
                // written to the right slot before the row is refreshed.
                modifyData((int) getItemId(i),answerBean);
                notifyItemChanged(i,"addAnswer");
                break;
            }
        }
    }


    /**
     * Binds one answer row: the author block, the like, dislike and forward actions, the answer
     * content and an expandable reply list. It implements IBindLikeOrDisLike so it can be handed
     * to AnswerUtils as the callback when a like or dislike is toggled.
     */
    private class ContentHolder extends BaseHolder<KnowBean> implements IBindLikeOrDisLike {

        private View likeIv, dislikeIv;
        private TextView contentTv;
        private TextView likeCountTv;
        private LinearLayout likeLl, forwardLl;
        private TextView notLikeCountTv;
        private LinearLayout notLikeLl;
        private LinearLayout mExtContainerLl;
        private LinearLayout switch_reply_ll;
        private TextView switch_reply_tv;
        private View switch_reply_iv;
        private LinearLayout replyLl;
        /**
         * Built over this row's own itemView, reusing the author header holder from
         * AnswerDetailAdapter.
         */
        AnswerDetailAdapter.HeadAuthorHolder authorHolder;

        private ContentHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_answer);
        }

        @Override
        public void initView(View rootView) {
            authorHolder=new AnswerDetailAdapter.HeadAuthorHolder(mContext, itemView);
            contentTv = findViewById(R.id.content_tv);
            likeLl = findViewById(R.id.like_ll);
            likeCountTv = findViewById(R.id.like_count_tv);
            notLikeLl = findViewById(R.id.not_like_ll);
            notLikeCountTv = findViewById(R.id.not_like_count_tv);
            forwardLl = findViewById(R.id.forward_ll);
            likeIv = findViewById(R.id.like_iv);
            dislikeIv = findViewById(R.id.dislike_iv);
            mExtContainerLl = findViewById(R.id.ext_container_ll);//媒体
            switch_reply_ll = findViewById(R.id.switch_reply_ll);
            switch_reply_iv = findViewById(R.id.switch_reply_iv);
            switch_reply_tv = findViewById(R.id.switch_reply_tv);
            replyLl = findViewById(R.id.reply_ll);
        }

        @Override
        public void bindView(KnowBean data) {
            bindAuthorFocusState(data);
            bindMyState(data);
            // The holder itself is passed as the callback, so onBindLikeOrDisLike can redraw the
            // selected states and counts.
            likeLl.setOnClickListener(v -> AnswerUtils.doLikeOrUnDO(mContext, likeIv, this, data, true));
            notLikeLl.setOnClickListener(v -> AnswerUtils.doDisLikeOrUnDO(mContext, dislikeIv, this, data, true));
            forwardLl.setOnClickListener(v -> AnswerUtils.doAnswerShare(mContext, data));
            bindAnswerContent(data);
            bindReply(data);
        }

        private void bindReply(KnowBean data) {
            //绑定展示回复按钮
            if (data.isHasReply()) {
                ViewUtils.setViewVisible(switch_reply_ll, View.VISIBLE);
                // The arrow is rotated 270 degrees when expanded and 90 when collapsed.
                switch_reply_tv.setText(data.isShowReply ? "收起讨论" : "展开讨论");
                switch_reply_iv.setRotation(data.isShowReply ? 270 : 90);
            } else {
                ViewUtils.setViewVisible(switch_reply_ll, View.GONE);
            }
            // The reply list follows isShowReply even when the toggle is hidden.
            ViewUtils.setViewVisible(replyLl, data.isShowReply ? View.VISIBLE : View.GONE);
            switch_reply_ll.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    // getAdapterPosition is read at click time, so it gives the row's position at
                    // that moment, header included.
                    mOnEvent.onLoadReplyData(data, getAdapterPosition());
                }
            });

            //绑定回复列表
            replyLl.removeAllViews();
            // Reply rows were cleared just above, because a recycled holder would otherwise keep
            // rows from an earlier bean. New rows are added only when the list is expanded and obj
            // holds data.
            if (data.isShowReply && data.obj != null) {
                // obj must hold a list of AnswerConversationBean whenever replies are shown.
                List<AnswerConversationBean> replyDatas = (List<AnswerConversationBean>) data.obj;
                if (!Utils.isEmpty(replyDatas)) {
                    for (AnswerConversationBean replyData : replyDatas) {
                        // Inflated with a null parent; it is attached through replyLl.addView at
                        // the end of the loop.
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_know_answer_reply, null);
                        ImageView headIv = itemView.findViewById(R.id.reply_avatar_iv);
                        headIv.setOnClickListener(v -> PersonHomeActivity.toNative(mContext, replyData.getUid()));
                        TextView nameTv = itemView.findViewById(R.id.reply_name_tv);
                        ImageLoaderUtil.displayUserIcon(mGlideManger, replyData.getUserAvatarUrl(), headIv);
                        String info = replyData.getName() + "  " + data.getFormatTime(replyData.getSaveTime());
                        nameTv.setText(info);
                        String content = replyData.getContent();
                        // A reply with text shows only its text. A reply with empty text falls
                        // back to an image or video cover, and a video also shows the play icon.
                        if (!TextUtil.isEmpty(content)) {
                            TextView contentTv = itemView.findViewById(R.id.reply_content_tv);
                            contentTv.setText(content);
                            contentTv.setVisibility(View.VISIBLE);
                        } else {
                            ExtMedia extMedia = replyData.getMedia();
                            if (extMedia != null && (extMedia.isImage() || extMedia.isVideo())) {
                                itemView.findViewById(R.id.reply_ext_fl).setVisibility(View.VISIBLE);
                                ImageView coverIv = itemView.findViewById(R.id.reply_cover_iv);
                                ImageLoaderUtil.displayImage(mGlideManger, extMedia.getShowCoverUrl(), coverIv);
                                if (extMedia.isVideo()) {
                                    itemView.findViewById(R.id.reply_play_iv).setVisibility(View.VISIBLE);
                                }
                                AnswerUtils.addClickEvent(mContext, coverIv, extMedia, replyData.getMediasList());
                            }
                        }
                        replyLl.addView(itemView);
                    }
                }
            }
        }

        private void bindAnswerContent(KnowBean data) {
            // A null bean leaves the row unchanged.
            if (data != null) {
                contentTv.setText(data.getAnswerContent());
                AnswerUtils.showAnswerExtMedia(mContext, mExtContainerLl, data);//回答带附件
            }

        }

        private void bindAuthorFocusState(KnowBean data) {
            if (data != null) {
                authorHolder.bindView(data);
            }
            // Runs even for a null bean, so the top part of the author block is always hidden.
            authorHolder.hideTopView();
        }

        private void setTvCount(TextView tv, int count, String showWhenZero) {
            // A positive count is formatted by Utils.handleBigNum. Zero or a negative count shows
            // the label instead, so 0 likes reads as 赞.
            tv.setText(count > 0 ? Utils.handleBigNum(count) : showWhenZero);
        }

        private void bindMyState(KnowBean data) {
            // A state of "1" marks the button as selected; any other value, including null, clears
            // it.
            likeLl.setSelected("1".equals(data.getLikeState()));
            notLikeLl.setSelected("1".equals(data.getDisLikeState()));
            setTvCount(likeCountTv, data.getLoveCount(), "赞");
            setTvCount(notLikeCountTv, data.getTrampleCount(), "踩");
        }

        @Override
        public void onBindLikeOrDisLike(KnowBean data) {
            bindMyState(data);
        }
    }

    /**
     * Binds the question header at position 0 and records mTitleTop for the outer adapter.
     */
    class HeadHolder extends BaseHolder<KnowBean> {
        private RadiusTextView tagTv;
        private TextView titleTv;
        private CircleImageView avatarIv;
        private TextView nameTv;
        private TextView countTv;
        private View content_ll;
        private LinearLayout extContainerLl;

        public HeadHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_answer_head);
        }

        @Override
        public void initView(View rootView) {
            tagTv = findViewById(R.id.tag_tv);
            titleTv = findViewById(R.id.title_tv);
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            countTv = findViewById(R.id.count_tv);
            content_ll = findViewById(R.id.content_ll);
            extContainerLl = findViewById(R.id.ext_container_ll);
        }

        @Override
        public void bindView(KnowBean data) {
            data.bindTag(mContext, tagTv);//分类
            titleTv.setText(data.getQuestionTitle());
            ImageLoaderUtil.displayImage(mGlideManger, data.getQuestionSourceAvatarUrl(), avatarIv, R.drawable.load_default_user_icon);
            avatarIv.setOnClickListener(v -> {
                // When the identity is hidden, the avatar still takes clicks but opens nothing.
                if (!data.isHideIdentity()) {
                    PersonHomeActivity.toNative(mContext, data.getQuestionSourceId());
                }
            });
            nameTv.setText(data.getQuestionSourceName() + " · " + data.getFormatTime(data.getQuestionSendTime()));
            bindAnswerCount(data);
            // Takes the second value that ViewUtils.measureView returns for the content area and
            // subtracts 65dp converted to pixels; getTitleTop exposes the result.
            mTitleTop = ViewUtils.measureView(content_ll)[1] - DisplayUtil.dip2px(mContext, 65);

            AnswerUtils.showQuestionExrMedia(mContext, extContainerLl, data);
        }

        private void bindAnswerCount(KnowBean data) {
            // Wraps the count in parentheses; for example, 12 becomes (12).
            countTv.setText(String.format("(%s)", data.getAnswerCount()));
        }
    }

    /**
     * Stays null until setOnEvent is called, and clicks on the reply toggle do nothing while it is
     * null.
     */
    private OnEvent mOnEvent;

    public void setOnEvent(OnEvent listener) {
        mOnEvent = listener;
    }

    public interface OnEvent {
        /**
         * Called when the reply toggle is clicked, with the answer bean and its adapter position.
         */
        void onLoadReplyData(KnowBean data, int position);
    }
}
