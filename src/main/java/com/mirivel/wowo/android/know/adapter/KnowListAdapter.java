/*
 * Sticky-header list of questions, with every row drawn by QuestionHolder. The holder is public
 * and static, so it takes its own context and Glide manager and does not depend on the adapter.
 * For a rewarded question, the title is prefixed with the reward amount in the know_reward style,
 * followed by a reward icon drawn over spaces. Each row also shows the asker's avatar, name and
 * send time, the tag and the question media through AnswerUtils, and an answer button that is
 * hidden when the viewer asked the question.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.AnswerActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.libaray.emoji.EmojiconSpan;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.VerticalCenterSpan;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.StickyAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class KnowListAdapter extends StickyAdapter<KnowBean> {

    /**
     * The first header position and view type are handed to StickyAdapter unchanged.
     */
    public KnowListAdapter(int firstHeaderAdapterPosition, int firstHeaderItemViewType,
                           Context context, List<KnowBean> data) {
        super(firstHeaderAdapterPosition, firstHeaderItemViewType, context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * 问答
     */
    public static class QuestionHolder extends BaseHolder<KnowBean> {
        private LinearLayout mContentLl;
        private TextView tagTv;
        private TextView titleTv;
        private CircleImageView avatarIv;
        private TextView nameTv;
        private TextView answerTv;

        public QuestionHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_know_list_reward);
            // As a static class it cannot use the adapter's Glide manager, so it builds one from
            // the context; bindView loads images through it as mmRm.
            setRm(Glide.with(context));
        }

        @Override
        public void initView(View root) {
            tagTv = findViewById(R.id.tag_tv);
            titleTv = findViewById(R.id.title_tv);
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            answerTv = findViewById(R.id.answer_tv);
            mContentLl = findViewById(R.id.content_ll);
        }

        /**
         * True when the uid is the signed-in user's, as judged by UserUtils.
         */
        private boolean isMe(String uid) {
            return UserUtils.isSelf(mmContext, uid);
        }

        @Override
        public void bindView(KnowBean data) {
            String title = data.getQuestionTitle();
            if (data.hasReward()) {
                int reward = data.getMoneyReward();
                // The text is the reward digits, four spaces, then the title; for reward 50 and
                // title "Q" it is "50    Q".
                SpannableString emojiSpan = new SpannableString(reward + "    " + title);
                // The count is the digits plus one space; for 50 it is 3, so the styled prefix is
                // "50 ".
                int length = String.valueOf(reward).length() + 1;
                TextAppearanceSpan titleSpan = new TextAppearanceSpan(mmContext, R.style.know_reward);
                VerticalCenterSpan centerSpan = new VerticalCenterSpan(DisplayUtil.sp2px(mmContext, 16));
                // The icon replaces characters length to length+1, the second and third of the
                // four spaces (indices 3 and 4 in "50    Q"). The spaces on either side stay as
                // gaps.
                emojiSpan.setSpan(new EmojiconSpan(mmContext, R.drawable.ic_know_reward,
                        DisplayUtil.sp2px(mmContext, 18), DynamicDrawableSpan.ALIGN_BASELINE,
                        21), length, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The style and the 16sp vertical centring cover only the amount and its following
                // space, so the title keeps the TextView's own look.
                emojiSpan.setSpan(titleSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                emojiSpan.setSpan(centerSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.setText(emojiSpan);
            } else {
                titleTv.setText(data.getQuestionTitle());
            }
            // The default user icon is used as the placeholder for the asker's avatar.
            ImageLoaderUtil.displayImage(mmRm, data.getQuestionSourceAvatarUrl(), avatarIv, R.drawable.load_default_user_icon);
            avatarIv.setOnClickListener(v -> {
                PersonHomeActivity.toNative(mmContext, data.getQuestionSourceId());

            });

            // The name and the formatted send time are joined with " · ".
            nameTv.setText(data.getQuestionSourceName()
                    + " · " + data.getFormatTime(data.getQuestionSendTime()));

            data.bindTag(mmContext, tagTv);

            // AnswerUtils lays the question's media into the content container.
            AnswerUtils.showQuestionExrMedia(mmContext, mContentLl, data);

            // The answer button is hidden when the signed-in user asked the question and shown for
            // everyone else.
            ViewUtils.setViewVisible(answerTv, isMe(data.getQuestionSourceId()) ? View.GONE : View.VISIBLE);
            answerTv.setOnClickListener(v -> {
                AnswerActivity.toNative(mmContext, data);
            });
        }
    }
}
