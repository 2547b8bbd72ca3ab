/*
 * Shows a paged list of discussion topics. Each row has the topic title, a formatted discussion
 * count and up to three preview cards of the topic's content. Holder builds the row and creates
 * one ContentViewHolder per card around a freshly inflated view. Each card fills in its author,
 * text and first image or video, and opens the content detail screen when tapped. The row click
 * goes only through click_ll, and it reaches the adapter's mOnItemClick listener with the adapter
 * position at the time of the tap.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.AllTopicsBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class AllTopicAdapter extends LoadMoreAdapter<AllTopicsBean> {
    public AllTopicAdapter(Context context, List<AllTopicsBean> mData) {
        super(context, mData);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Returning false leaves item-click wiring to this adapter; the row listener is attached to
     * click_ll in bindView instead.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    private class Holder extends BaseHolder<AllTopicsBean> {

        private TextView titleTv;
        private TextView countTv;
        private LinearLayout contentLl;
        private View click_ll;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_all_topics);
        }

        @Override
        public void initView(View rootView) {
            titleTv = findViewById(R.id.title_tv);
            countTv = findViewById(R.id.count_tv);
            contentLl = findViewById(R.id.content_ll);
            click_ll = findViewById(R.id.click_ll);
        }

        @Override
        public void bindView(AllTopicsBean data) {
            // The topic is dereferenced straight away, so each AllTopicsBean is expected to carry
            // a non-null TopicBean.
            TopicBean topic = data.getData();
            topic.bindTitle(titleTv, false);
            // The discussion count is formatted by NumberUtils, with "0" passed as the fallback
            // text, and then placed before the "discussions" label in the format string.
            String count = NumberUtils.formatSpacePeopleCount(topic.getDisCount(), "0");
            countTv.setText(String.format("%s次讨论", count));
            // Cards from a previously bound row are removed first, because the holder is recycled.
            contentLl.removeAllViews();
            if (!Utils.isEmpty(data.getContents())) {
                // At most three cards are built: a topic with 5 contents shows 3, and one with
                // none leaves contentLl empty.
                int size = Math.min(3, data.getContents().size());
                for (int i = 0; i < size; ++i) {
                    SpaceContentBean contentBean = data.getContents().get(i);
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_space_all_topics_item, contentLl, false);
                    // ContentViewHolder wraps the view inflated just above instead of inflating
                    // its own, so its findViewById calls resolve inside this card.
                    ContentViewHolder holder = new ContentViewHolder(mContext, inflate);
                    inflate.setOnClickListener(v-> {
                        holder.onClick(v, contentBean);
                    });
                    // Zero width with weight 1 makes the cards share the row equally, so each one
                    // is a third of the width when three are shown.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    holder.bindView(contentBean);
                    contentLl.addView(inflate, layoutParams);
                }
            }

            // The position is read when the tap happens rather than at bind time, so it stays
            // correct if rows shift. The same value is passed as both position arguments.
            click_ll.setOnClickListener(v -> {
                if (mOnItemClick != null) {
                    int position = getAdapterPosition();
                    mOnItemClick.onItemClick(v, position, position);
                }
            });
        }
    }

    /**
     * Binds one content preview card: author avatar and name, a one-line description, and an
     * optional cover for the first image or video.
     */
    class ContentViewHolder extends BaseHolder<SpaceContentBean> {

        protected View mMediaLl;
        protected LinearLayout mCardLl;
        private int mCoverHeight;
        private int mContentWidth;

        protected ImageView coverIv;
        protected TextView nameTv;
        protected TextView descTv;
        private CapAvatarView capAvatar;
        private View videoPlayIv;
        protected RadiusTextView imageCountTv;
        private View up_holder;

        private ContentViewHolder(Context context, View itemView) {
            super(context, itemView);
            // The cover height is fixed at 73dp, converted to pixels once per card.
            mCoverHeight = DisplayUtil.dip2px(context, 73);
            // The card width is the screen width minus 48dp, split three ways. For example, on a
            // 1080px screen where 48dp is 144px, it gives (1080 - 144) / 3 = 312px. It is used
            // only as the crop width.
            mContentWidth = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 48)) / 3;
        }

        @Override
        public void initView(View rootView) {
            mMediaLl = findViewById(R.id.ext_ll);
            capAvatar = findViewById(R.id.cap_avatar);
            videoPlayIv = findViewById(R.id.video_play_iv);
            imageCountTv = findViewById(R.id.image_count_tv);
            descTv = findViewById(R.id.desc_tv);
            coverIv = findViewById(R.id.cover_iv);
            nameTv = findViewById(R.id.name_tv);
            mCardLl = findViewById(R.id.link_ll);
            up_holder = findViewById(R.id.up_holder);
        }

        @Override
        public void bindView(SpaceContentBean data) {
            bindBase(data);
            bindMedia(data);
        }

        @Override
        public void onClick(View v, SpaceContentBean spaceContentBean) {
            // A null bean is ignored, so a tap without data opens nothing.
            if (spaceContentBean != null) {
                SpaceContentDetailActivity.toNative(mContext, spaceContentBean.getArticleId(), spaceContentBean.getType(),
                        false, null);
            }
        }

        void bindBase(SpaceContentBean data) {
            final String name = data.getDisplayName();
            String desc = null;
            // desc stays null when the content is empty. Otherwise newlines become two spaces so
            // the text reads as one run. The result is passed to setTextWithVisible either way.
            if (!TextUtil.isEmpty(data.getContent())) {
                desc = data.getContent().replace("\n", "  ");
            }
            ViewUtils.setTextWithVisible(descTv, desc);
            capAvatar.bindView(mGlideManger, data);
            // The up_holder marker is shown only for beans flagged isUpYouthUser and set to GONE
            // otherwise, so a recycled card does not keep the mark.
            ViewUtils.setViewVisible(up_holder, data.isUpYouthUser() ? View.VISIBLE : View.GONE);
            nameTv.setText(name);
        }

        void bindMedia(SpaceContentBean data) {
            // Asks for the first media of type image or video. A null result hides the whole media
            // block and skips the rest of this method.
            ExtMedia media = data.getFistExt("image", "video");
            ViewUtils.setViewVisible(mMediaLl, media == null ? View.GONE : View.VISIBLE);
            if (media != null) {
                boolean isVideo = media.isVideo();
                ViewUtils.setViewVisible(videoPlayIv, isVideo ? View.VISIBLE : View.GONE);
                // The image count badge is only for non-video content with more than one image.
                // Four images show the badge, one image or a video hides it.
                boolean isPic = !isVideo && data.getImageCount() > 1;
                ViewUtils.setViewVisible(imageCountTv, isPic ? View.VISIBLE : View.GONE);
                // The placeholder is set first, so a recycled card does not show the previous
                // cover while the new one loads.
                coverIv.setImageResource(R.drawable.ic_default_img);
                if (isVideo) {
                    ImageLoaderUtil.displayImage(mGlideManger, media.getCoverUrl(), coverIv);
                } else {
                    imageCountTv.setText(mContext.getString(R.string.space_content_pic_count, data.getImageCount()));

                    int w = media.getWidth();
                    int h = media.getHeight();
                    // If either dimension is zero, the uncropped display path or URL is loaded.
                    // Otherwise a crop URL sized to the card is requested.
                    if (w == 0 || h == 0) {
                        ImageLoaderUtil.displayImage(mGlideManger, media.getDisplayCoverPathOrUrl(), coverIv);
                    } else {
                        displayCropImage(media);
                    }
                }
            }
        }

        private void displayCropImage(ExtMedia media) {
            // The size array is ordered width first, then height, and is passed to cropUrl.
            int[] size = {mContentWidth, mCoverHeight};
            ImageLoaderUtil.displayImage(mGlideManger, ImageLoaderUtil.cropUrl(media, size), coverIv);
        }
    }
}
