/*
 * Nested horizontal list of one user's question-and-answer cards, shown inside an invite row. It
 * extends PersonHomeActionAdapter, whose "more" hook opens the stored user's home page. Each card
 * shows the tag, question title, answer text, the first image among the answer media as a cover,
 * and the answer hit count. A tap bumps the hit count locally, redraws it and opens
 * AnswerDetailActivity for that bean.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.AnswerDetailActivity;
import com.mirivel.wowo.android.timechine.adapter.PersonHomeActionAdapter;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class InviteListItemAdapter extends PersonHomeActionAdapter<KnowBean> {
    /**
     * Id of the user whose questions are listed; it is used only by onMoreClick.
     */
    private String uid;

    public InviteListItemAdapter(Context context, List<KnowBean> data, String uid) {
        super(context, data);
        this.uid = uid;
    }

    @Override
    protected void onMoreClick() {
        // With a null or empty uid the "more" tap does nothing.
        if (!TextUtils.isEmpty(uid)) {
            PersonHomeActivity.toNative(mContext, uid);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class Holder extends BaseHolder<KnowBean> {
        private TextView titleTv;
        private TextView descTv;
        private ImageView coverIv;
        private RadiusTextView tagTv;
        private TextView readCountTv;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_inviteitem);
        }

        @Override
        public void initView(View root) {
            titleTv = findViewById(R.id.title_tv);
            descTv = findViewById(R.id.desc_tv);
            coverIv = findViewById(R.id.cover_iv);
            tagTv = findViewById(R.id.tag_tv);
            readCountTv = findViewById(R.id.read_count_tv);
        }

        @Override
        public void bindView(KnowBean bean) {
            bean.bindTag(mContext, tagTv);
            titleTv.setText(bean.getQuestionTitle());
            descTv.setText(bean.getAnswerContent());

            // The cover is the first media whose isImage is true, and the loop stops at that
            // match. For [video, image A, image B], cover is A. With no media or no image, cover
            // stays null.
            List<ExtMedia> medias = bean.getAnswerMediasList();
            String cover = null;
            if (!Utils.isEmpty(medias)) {
                for (ExtMedia media : medias) {
                    if (media.isImage()) {
                        cover = media.getMediaUrl();
                        break;
                    }
                }
            }
            // Visibility and loading both key off cover, so a recycled card with no image is
            // hidden and no load is started.
            coverIv.setVisibility(cover == null ? View.GONE : View.VISIBLE);
            if (cover != null) {
                ImageLoaderUtil.displayImage(mGlideManger, cover, coverIv);
            }
            bean.bindAnswerHit(readCountTv);

            itemView.setOnClickListener(v -> {
                // The count is incremented and redrawn before navigating, so the card already
                // shows the new hit when the user comes back.
                bean.addAnswerHit();
                bean.bindAnswerHit(readCountTv);
                AnswerDetailActivity.toNative(mContext, bean);
            });
        }
    }
}
