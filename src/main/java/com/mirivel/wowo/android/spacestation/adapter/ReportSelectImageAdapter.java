/*
 * Shows the images picked for a report, capped at mMaxCount, followed by an add tile while there
 * is room. Row count and view type are derived from the data size: image items bind as
 * ImageViewHolder and any other position as AddHolder, which shows "(count/max)" and calls
 * OnEvent.onAddImage. Adding through addData or deleting with a tile's delete icon calls
 * OnEvent.onChange, and getSelectImage returns the current image sources.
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
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportSelectImageAdapter extends NormalAdapter<ExtMedia> {

    private static final int TYPE_ADD = 3;

    private OnEvent mOnEvent;
    /**
     * The default of 8 is replaced by the constructor's maxCount.
     */
    private int mMaxCount = 8;

    public ReportSelectImageAdapter(Context context, int maxCount, OnEvent onEvent) {
        super(context, null);
        this.mOnEvent = onEvent;
        this.mMaxCount = maxCount;
    }

    /**
     * Both addData overloads notify the listener only after the base class has stored the items.
     */
    @Override
    public void addData(List<? extends ExtMedia> datas) {
        super.addData(datas);
        notifyChange();
    }

    @Override
    public void addData(ExtMedia t) {
        super.addData(t);
        notifyChange();
    }

    private void notifyChange() {
        if(mOnEvent != null) {
            mOnEvent.onChange();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the add tile while the list is below the cap. With a max of 8, three
        // images give 4 rows, while eight images give exactly 8 rows and no add tile.
        return mDatas.size() < mMaxCount? mDatas.size() + 1 : mMaxCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or a non-image item yields TYPE_ADD, which is how the extra position past
        // the data becomes the add tile.
        ExtMedia data = getItem(position);
        return data != null && data.isImage()? 0 : TYPE_ADD;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ADD? new AddHolder(parent) : new ImageViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add tile has no bean, so it is bound with null directly instead of through
        // bindBaseHolder.
        if(holder instanceof AddHolder) {
            ((AddHolder)holder).bindView(null);
        } else {
            super.bindBaseHolder(holder, position);
        }
    }

    /**
     * For each image, prefers the media URL and falls back to the local path when the URL is
     * empty. Non-image items are skipped.
     */
    public ArrayList<String> getSelectImage() {
        ArrayList<String> urls = new ArrayList<>();
        for (ExtMedia data : mDatas) {
            if(data.isImage()) {
                if(!TextUtil.isEmpty(data.getMediaUrl())) {
                    urls.add(data.getMediaUrl());
                }else{
                    urls.add(data.getPath());
                }
            }
        }
        return urls;
    }

    /**
     * Clears all items and redraws everything, which leaves a lone add tile.
     */
    public void removeSelectImage(){
        clearData();
        notifyDataSetChanged();
    }

    /**
     * Returning false keeps the base adapter from handling row clicks; the add tile and the delete
     * icon set their own listeners.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    class AddHolder extends BaseHolder<ExtMedia>{

        private TextView count_tv;
        private View content_ll;

        private AddHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_report_add);
        }

        @Override
        public void initView(View itemView) {
            count_tv = findViewById(R.id.count_tv);
            content_ll = findViewById(R.id.content_ll);
        }

        @Override
        public void bindView(ExtMedia model) {
            // Shows the number of data items against the cap; for example, two images with a max
            // of 8 read "(2/8)".
            count_tv.setText(String.format("(%s/%s)", getDatasSize(), mMaxCount));
            itemView.setOnClickListener(v -> {
                if(mOnEvent != null) {
                    mOnEvent.onAddImage();
                }
            });
        }
    }

    class ImageViewHolder extends BaseHolder<ExtMedia>{

        private ImageView coverIv;
        private ImageView delIv;

        private ImageViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_report_select_image);
        }

        @Override
        public void initView(View itemView) {
            coverIv = findViewById(R.id.cover_iv);
            delIv = findViewById(R.id.del_iv);
        }

        @Override
        public void bindView(ExtMedia model) {
            // Thumbnails load from the local path, while getSelectImage prefers the media URL.
            ImageLoaderUtil.displayImage(mGlideManger,
                    model.getPath(),
                    coverIv);
            delIv.setOnClickListener(v -> {
                // The position is read at click time, so it still matches after earlier deletions.
                int pos = getAdapterPosition();
                mDatas.remove(pos);
                notifyItemRemoved(pos);
                // A full list had no add tile: it comes back at the end, so the count stays.
                if (mDatas.size() == mMaxCount - 1) {
                    notifyItemInserted(mDatas.size());
                }
                // After any deletion the last row is the add tile, so rebinding it refreshes the
                // counter. Deleting one of 8 images at a max of 8 leaves 7 items, and the tile
                // reads "(7/8)".
                notifyItemChanged(getItemCount() - 1);
                notifyChange();
            });
        }
    }

    /**
     * onAddImage comes from the add tile; onChange follows each addData call and each deletion.
     */
    public interface OnEvent {
        void onAddImage();
        void onChange();
    }
}
