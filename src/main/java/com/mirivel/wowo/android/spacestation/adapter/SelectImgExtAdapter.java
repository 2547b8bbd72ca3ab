/*
 * Shows selected images in a draggable grid that ends with an "add" cell while fewer than
 * mMaxCount images are held. getItemCount and getItemViewType work together: when the list is
 * neither empty nor full, the position just past the last image has type TYPE_ADD and every other
 * position is an image row (type 0). canMove and onMove limit dragging to image rows and forward
 * each move to the listener. Delete, add, edit and move events go to the OnImageAdapterEvent kept
 * in mOnEvent, and deletion keeps the add cell and item count in step.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.drag_recyclerview.DragAdapter;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectImgExtAdapter extends DragAdapter<ExtMedia> {

    public static final int TYPE_ADD = 2;
    private int mMaxCount;
    private OnImageAdapterEvent mOnEvent;

    public SelectImgExtAdapter(Context context, List<ExtMedia> datas, int maxCount) {
        super(context, datas);
        mMaxCount = maxCount;
    }

    /**
     * With mMaxCount 9: 0 images give 0 rows, so no add cell shows; 4 images give 5 rows, with the
     * add cell at position 4; 9 images give 9 rows and no add cell.
     */
    @Override
    public int getItemCount() {
        int size = mDatas.size();
        if (size == 0) {
            return 0;
        } else if (size < mMaxCount) {
            // extra slot for the add button
            return size + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int size = mDatas.size();
        // A full list has no add cell, so every position is an image row.
        if (size >= this.mMaxCount) {
            return 0;
        } else if (position == size) {
            return TYPE_ADD;
        }
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ADD:
                return new AddHolder(parent);
            case 0:
                return new ImageHolder(parent);
            default:
                // Any other view type gets a NoneHolder.
                return new NoneHolder<ExtMedia>(mContext, parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
        // Only the add cell gets a click listener here; image rows handle taps through their own
        // views.
        if (holder instanceof AddHolder) {
            AddHolder addHolder = (AddHolder) holder;
            holder.itemView.setOnClickListener(v -> {
                addHolder.onClick(v, null);
            });
        }
    }

    /**
     * Only image rows can be dragged, so the add cell stays at the end.
     */
    @Override
    public boolean canMove(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public void onMove(int sourcePosition, int targetPosition) {
        // If either position has no item, getItem returns null and the move is dropped. When both
        // exist, the base class moves the data first and the listener is told afterwards.
        ExtMedia sourceExtMedia = getItem(sourcePosition);
        ExtMedia targetExtMedia = getItem(targetPosition);
        if (sourceExtMedia == null || targetExtMedia == null) {
            return;
        }
        super.onMove(sourcePosition, targetPosition);
        if (mOnEvent != null) {
            mOnEvent.onMove(sourcePosition, targetPosition);
        }
    }

    /**
     * Removes images that are not held at a URL. The i-- re-checks the slot that the next item has
     * shifted into.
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
     * Lists images in grid order, using the media URL when it is non-empty and otherwise the local
     * path.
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

    public void setOnEvent(OnImageAdapterEvent onEvent) {
        this.mOnEvent = onEvent;
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    /**
     * Callbacks for reordering, deleting an image, tapping the add cell and asking to edit an
     * image.
     */
    public interface OnImageAdapterEvent {
        void onMove(int sourcePosition, int targetPosition);

        void onRemoveImageExt(int index, ExtMedia imageBean);

        void onAddImageExt();

        void onGoToEdit(int adapterPosition, ArrayList<ExtMedia> mDatas);
    }

    class ImageHolder extends BaseHolder<ExtMedia> {

        private ImageView coverIv;
        private View delIv;
        private TextView editTv;
        private View isGifTv;

        private ImageHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_publish_ext_image, true);
        }

        @Override
        public void initView(View rootView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            delIv = findViewById(R.id.del_iv);
            editTv = (TextView) findViewById(R.id.edit_tv);
            isGifTv = findViewById(R.id.is_gif_tv);
        }

        @Override
        public void bindView(final ExtMedia bean) {
            // The local path is preferred for the thumbnail, and the media URL is used only when
            // the path is null.
            String displayUrl = bean.getPath() != null ? bean.getPath() : bean.getMediaUrl();
            ImageLoaderUtil.displayImage(mGlideManger, displayUrl, coverIv);
            delIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time. When the last image goes, the row count drops
                    // from 2 (image plus add cell) to 0, so the whole data set is refreshed rather
                    // than removing a single row.
                    int adapterPosition = getAdapterPosition();
                    SelectImgExtAdapter.this.removeData(adapterPosition);
                    if (mDatas.isEmpty()) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(adapterPosition);
                        // A full list had no add slot: it comes back at the end, so the count stays.
                        if (mDatas.size() == mMaxCount - 1) {
                            // With mMaxCount 9, deleting from 9 images leaves 8: one image row is
                            // removed and the add cell is inserted at position 8.
                            notifyItemInserted(mDatas.size());
                        }
                    }
                    if (mOnEvent != null) {
                        mOnEvent.onRemoveImageExt(adapterPosition, bean);
                    }
                }
            });
            // The edit button and the GIF marker are mutually exclusive: an item that supports
            // cropping shows edit, and any other item shows the GIF marker.
            boolean supportCrop = bean.isSupportCrop();
            ViewUtils.setViewVisible(editTv, supportCrop ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(isGifTv, supportCrop ? View.GONE : View.VISIBLE);
            editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEvent != null) {
                        // Passes the adapter's live list itself, not a copy.
                        mOnEvent.onGoToEdit(getAdapterPosition(), mDatas);
                    }
                }
            });
        }

        @Override
        public void onClick(View view, ExtMedia extMedia) {
            // Builds the viewer list the same way bindView picks a source (path before URL), then
            // finds the tapped image by its getDisplayCoverPathOrUrl value. If that value is not
            // in the list, the index is -1 and nothing opens.
            ArrayList<String> imageList = new ArrayList<>();
            String path = extMedia.getDisplayCoverPathOrUrl();
            for (ExtMedia data : mDatas) {
                if (data.isImage()) {
                    String image = data.getPath() != null ? data.getPath() : data.getMediaUrl();
                    imageList.add(image);
                }
            }
            int index = imageList.indexOf(path);
            if (index != -1) {
                PhotoShowActivity.toNative(mContext, imageList, index, false);
            }
        }
    }

    /**
     * The add cell binds no data; its only job is to report taps to onAddImageExt.
     */
    class AddHolder extends BaseHolder<ExtMedia> {

        public AddHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_publish_ext_add, true);
        }

        @Override
        public void onClick(View view, ExtMedia imageBean) {
            if (mOnEvent != null) {
                mOnEvent.onAddImageExt();
            }
        }

        @Override
        public void initView(View rootView) {

        }

        @Override
        public void bindView(ExtMedia bean) {
        }
    }
}
