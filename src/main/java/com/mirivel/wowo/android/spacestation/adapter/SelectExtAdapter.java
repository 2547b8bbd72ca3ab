/*
 * Shows attached video and link items in a list, choosing each row's layout from the item's media
 * type and, for videos, its width-to-height ratio. getItemViewType picks a view type,
 * createNormalViewHolder builds the matching holder, and onBindNormalViewHolder adds the delete
 * and row-click listeners after the base binding. Deletions and video edit requests go to the
 * single OnEvent listener kept in mOnEvent. The backing list mDatas comes from the base class and
 * is changed directly by removeSelectImage and addWithNotify, each of which sends the matching
 * RecyclerView notification itself.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.VideoCropActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectExtAdapter extends NormalAdapter<ExtMedia> {

    private static final int TYPE_LINK = 2;
    private static final int TYPE_VIDEO_HORIZONTAL = 3;
    private static final int TYPE_VIDEO_VERTICAL = 4;
    private OnEvent mOnEvent;

    public SelectExtAdapter(Context context, List<ExtMedia> datas) {
        super(context, datas);
    }

    /**
     * A "video" with width >= height is horizontal, so 1920x1080 gives TYPE_VIDEO_HORIZONTAL,
     * 720x1280 gives TYPE_VIDEO_VERTICAL, and a square video counts as horizontal. A null item, a
     * null type or any other type string falls through to the base class's view type.
     */
    @Override
    public int getItemViewType(int position) {
        ExtMedia extMedia = getItem(position);
        if (extMedia != null && extMedia.getType() != null) {
            switch (extMedia.getType()) {
                case "video":
                    if (extMedia.getWidth() >= extMedia.getHeight()) {
                        return TYPE_VIDEO_HORIZONTAL;
                    } else {
                        return TYPE_VIDEO_VERTICAL;
                    }
                case "link":
                    return TYPE_LINK;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Both video types share VideoHolder and differ only in layout. Any view type other than
        // the three constants returns null, including whatever the base class gives for unknown
        // media types.
        switch (viewType) {
            case TYPE_VIDEO_HORIZONTAL:
                return new VideoHolder(parent);
            case TYPE_VIDEO_VERTICAL:
                return new VideoHolder(parent, R.layout.adapter_publish_ext_video_vertical);
            case TYPE_LINK:
                return new LinkHolder(parent);
        }
        return null;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to ExtHolder holds for every holder that createNormalViewHolder can return.
        // Both listeners read getAdapterPosition at click time rather than using the bound
        // position, so they still hit the right row after earlier rows have been removed.
        bindBaseHolder(holder, position);
        ExtHolder extHolder = (ExtHolder) holder;
        extHolder.delView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // removeData returns the removed item, which the listener receives together with the
            // index it had before removal.
            ExtMedia extMedia = removeData(adapterPosition);
            notifyItemRemoved(adapterPosition);
            if (mOnEvent != null) {
                mOnEvent.onRemoveExt(adapterPosition, extMedia);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            extHolder.onClick(v, getItem(holder.getAdapterPosition()));
        });
    }

    /**
     * Removes image items whose media URL is not a URL, keeping images already held remotely. The
     * i-- makes the loop re-check slot i, which now holds the next item: with local images at 0
     * and 1, removing 0 moves the other to 0, and i goes to -1 and then back to 0.
     */
    public void removeSelectImage() {
        for (int i = 0; i < mDatas.size(); i++) {
            ExtMedia extMedia = getItem(i);
            if (extMedia != null && extMedia.isImage() && !ImageLoaderUtil.isUrl(extMedia.getMediaUrl())) {
                removeData(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    /**
     * Videos go in at index 0 and anything else goes in at the end. With 3 items, adding a link
     * stores it at 3 and returns 3, while adding a video returns 0 and shifts the others down by
     * one.
     */
    public int addWithNotify(LinearLayoutManager layoutManager, ExtMedia extMedia) {
        // videos go to the front, everything else is appended
        mDatas.add(extMedia.isVideo() ? 0 : mDatas.size(), extMedia);
        int index = extMedia.isVideo() ? 0 : mDatas.size() - 1;
        notifyItemInserted(index);
        return index;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    /**
     * Walks mDatas in order and, for each image, uses its media URL when that is non-empty and
     * otherwise its local path. Non-image items are skipped.
     */
    public ArrayList<String> getSelectImage() {
        ArrayList<String> selectList = new ArrayList<>();
        for (ExtMedia data : mDatas) {
            if (data.isImage()) {
                if (!TextUtil.isEmpty(data.getMediaUrl())) {
                    selectList.add(data.getMediaUrl());
                } else {
                    selectList.add(data.getPath());
                }
            }
        }
        return selectList;
    }

    /**
     * Returns false because row clicks are wired per holder in onBindNormalViewHolder.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    /**
     * Base holder for both row kinds. It adds the delete view (del_iv), which is looked up once
     * the base constructor has returned.
     */
    abstract class ExtHolder extends BaseHolder<ExtMedia> {

        private View delView;

        private ExtHolder(Context context, ViewGroup parent, int id) {
            super(context, parent, id);
            findDelView();
        }

        private void findDelView() {
            this.delView = findViewById(R.id.del_iv);
        }
    }

    class VideoHolder extends ExtHolder {

        private TextView lengthTv;
        private ImageView coverIv;
        private View editTv;

        /**
         * The one-argument constructor uses the horizontal layout. The vertical layout is passed
         * in through the two-argument constructor.
         */
        private VideoHolder(ViewGroup parent) {
            this(parent, R.layout.adapter_publish_ext_video);
        }

        private VideoHolder(ViewGroup parent, int id) {
            super(mContext, parent, id);
        }

        @Override
        public void initView(View rootView) {
            lengthTv = (TextView) findViewById(R.id.video_length_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            editTv = findViewById(R.id.edit_tv);
        }

        @Override
        public void bindView(ExtMedia bean) {
            // The cover candidates are passed in the order remote cover URL, local cover path,
            // then local video path. The length is cast to int before JCUtils formats it as a time
            // string.
            ImageLoaderUtil.displayImage(mGlideManger, Utils.getNotNullValue(new String[]{bean.getCoverUrl(), bean.getCoverPath(), bean.getPath()}), coverIv);
            lengthTv.setText(JCUtils.stringForTime((int) bean.getLength()));
            boolean existLocalFile = FileUtils.checkFileValidity(bean.getPath());
            ViewUtils.setViewVisible(editTv, existLocalFile ? View.VISIBLE : View.GONE);
            editTv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    // The position is read when the tap happens, so the listener reports the row's
                    // current index and item.
                    int adapterPosition = getAdapterPosition();
                    mOnEvent.onVideoEdit(adapterPosition, SelectExtAdapter.this.getItem(adapterPosition));
                }
            });
            // This call runs after the earlier visibility call and decides the result. The edit
            // button is shown only when the local video file passes the validity check and
            // VideoCropActivity.SUPPORT_CROP is set.
            ViewUtils.setViewVisible(editTv, FileUtils.checkFileValidity(bean.getPath()) && VideoCropActivity.SUPPORT_CROP ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view, ExtMedia data) {
            // Local cover and video paths are preferred, and the remote URL is used only when the
            // local value is null. An empty string is not replaced.
            String coverPath = data.getCoverPath() == null ? data.getCoverUrl() : data.getCoverPath();
            String videoPath = data.getPath() == null ? data.getMediaUrl() : data.getPath();
            VideoPlayActivity.toNative(mContext, videoPath, coverPath);
        }
    }

    class LinkHolder extends ExtHolder {

        private TextView titleTv;
        private ImageView coverIv;

        private LinkHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_publish_ext_link);
        }

        @Override
        public void initView(View rootView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
        }

        @Override
        public void bindView(ExtMedia bean) {
            // While needParse is set, the row shows the loading text. Otherwise it shows the
            // title, or the link URL when the title is empty.
            String title = bean.needParse ? mContext.getString(R.string.url_parse_loading) : (TextUtil.isEmpty(bean.getTitle()) ? bean.getMediaUrl() : bean.getTitle());
            titleTv.setText(title);
            // With no cover URL, the row shows a placeholder icon with 16dp padding on a grey
            // background. The other branch resets padding and background, because a recycled
            // holder may still carry the placeholder styling.
            if (TextUtils.isEmpty(bean.getCoverUrl())) {
                int paddingSize = DisplayUtil.dip2px(mContext, 16);
                coverIv.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                coverIv.setBackgroundColor(0xFFE9E9E9);
                coverIv.setImageResource(R.drawable.ic_spac_pub_big_link);
            } else {
                coverIv.setBackgroundColor(0x00000000);
                coverIv.setPadding(0, 0, 0, 0);
                ImageLoaderUtil.displayImage(mGlideManger, bean.getCoverUrl(), coverIv);
            }
        }

        @Override
        public void onClick(View view, ExtMedia data) {
            WebActivity.toNative(mContext, data.getMediaUrl(), false);
        }
    }

    /**
     * Callbacks for a removed item (with its former index) and for a video edit request (with the
     * current position and item).
     */
    public interface OnEvent {
        void onRemoveExt(int index, ExtMedia imageBean);

        void onVideoEdit(int adapterPosition, ExtMedia item);
    }
}
