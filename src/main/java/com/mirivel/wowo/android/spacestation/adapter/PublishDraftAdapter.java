/*
 * Lists saved publish drafts: each row shows a cover chosen from the draft's media, a media-type
 * label, the update time and the text, plus a delete button. bindView scans the media once,
 * counting videos, images and links, and picks one cover by priority. Deleting a row removes it
 * from the adapter's data, tells RecyclerView, deletes the draft through PublishDraftDao on a
 * ThreadManager worker, and switches to the empty state once no rows are left. Taps on the text
 * area go to the adapter's mOnItemClick listener.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.adapter.RecommendAdapter;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.db.PublishDraftDao;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class PublishDraftAdapter extends LoadMoreAdapter<PublishShowBean> {

    public PublishDraftAdapter(Context context, List<PublishShowBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class Holder extends BaseHolder<PublishShowBean>{

        private View coverFl;
        private ImageView coverIv;
        private TextView mediaTypeTv;
        private View mediaTypeLinkFl;
        private TextView contentTv;
        private TextView timeTv;

        private TextView delBtn;
        private View contentLl;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_publish_draft);
        }

        @Override
        public void initView(View itemView) {
            coverFl = findViewById(R.id.cover_fl);
            coverIv = findViewById(R.id.cover_iv);
            mediaTypeTv = findViewById(R.id.media_type_tv);
            mediaTypeLinkFl = findViewById(R.id.media_type_link_fl);
            contentTv = findViewById(R.id.content_tv);
            timeTv = findViewById(R.id.time_tv);

            delBtn = findViewById(R.id.del_btn);
            contentLl = findViewById(R.id.content_ll);
        }

        @Override
        public void bindView(PublishShowBean model) {
            // Holders are recycled, so both branches set the cover frame's visibility explicitly
            // instead of relying on the layout default.
            if(!Utils.isEmpty(model.getMedia())) {
                ViewUtils.setViewVisible(coverFl, View.VISIBLE);
                int videoCount = 0;
                int imageCount = 0;
                int linkCount = 0;
                ExtMedia videoMedia = null;
                ExtMedia imageMedia = null;
                ExtMedia linkMedia = null;
                // Videos and links keep the last match, but images keep the first, so a draft with
                // three images uses the first image's cover.
                for (ExtMedia media : model.getMedia()) {
                    if(media.isVideo()) {
                        videoCount++;
                        videoMedia = media;
                    } else if(media.isImage()) {
                        imageCount++;
                        if(imageMedia == null) {
                            imageMedia = media;
                        }
                    } else if(media.isLink()) {
                        linkCount++;
                        linkMedia = media;
                    }
                }

                // Priority is video, then image, then link. For example, media of [image, video,
                // image] gives videoCount 1, so the row shows the video label and the video's
                // cover and ignores both images.
                if(videoCount != 0) {
                    mediaTypeTv.setText("视频");
                    ImageLoaderUtil.displayImage(mGlideManger,
                            videoMedia.getDisplayCoverPathOrUrl(),
                            coverIv,
                            R.drawable.da_default_img_4dp);
                }else if(imageCount != 0) {
                    // The label is the image count followed by a fixed suffix, so three images
                    // give "3图".
                    mediaTypeTv.setText(imageCount + "图");
                    ImageLoaderUtil.displayImage(mGlideManger,
                            imageMedia.getDisplayCoverPathOrUrl(),
                            coverIv,
                            R.drawable.da_default_img_4dp);
                }else if(linkCount != 0) {
                    // A link-only draft swaps the text label for the link frame. The check below
                    // swaps them back when a recycled holder later binds a video or image draft.
                    ViewUtils.setViewVisible(mediaTypeLinkFl, View.VISIBLE);
                    ViewUtils.setViewVisible(mediaTypeTv, View.GONE);
                    // A link without a cover sets the default drawable directly rather than
                    // passing an empty path to the loader.
                    if(!TextUtil.isEmpty(linkMedia.getDisplayCoverPathOrUrl())) {
                        ImageLoaderUtil.displayImage(mGlideManger,
                                linkMedia.getDisplayCoverPathOrUrl(),
                                coverIv,
                                R.drawable.da_default_img_4dp);
                    } else {
                        coverIv.setImageResource(R.drawable.da_default_img_4dp);
                    }
                }
                if(videoCount != 0 || imageCount != 0) {
                    ViewUtils.setViewVisible(mediaTypeLinkFl, View.GONE);
                    ViewUtils.setViewVisible(mediaTypeTv, View.VISIBLE);
                }
            }else{
                ViewUtils.setViewVisible(coverFl, View.GONE);
            }

            timeTv.setText(RecommendAdapter.formatData(mContext, model.getUpdateData()));
            contentTv.setText(Utils.getNotNullValue(model.getContent(), ""));

            delBtn.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after earlier rows have been removed.
                int pos = getAdapterPosition();
                // The bean leaves the list and the row is removed from the screen at once. The
                // database delete then runs off the main thread, and the null check covers
                // removeData returning nothing.
                PublishShowBean temp = removeData(pos);
                notifyItemRemoved(pos);
                ThreadManager.execute(() -> {
                    if(temp != null) {
                        PublishDraftDao.remove(temp.id);
                    }
                });
                //已经全部删除，设置空白页
                if(mDatas.isEmpty()) {
                    autoSetEmpty();
                }
            });
            contentLl.setOnClickListener(v -> {
                if(mOnItemClick != null) {
                    // The adapter position is passed as both position arguments of onItemClick.
                    mOnItemClick.onItemClick(itemView, getAdapterPosition(), getAdapterPosition());
                }
            });
        }
    }
}
