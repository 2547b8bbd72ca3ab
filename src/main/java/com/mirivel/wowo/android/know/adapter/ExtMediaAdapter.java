/*
 * Shows a single slot for one media attachment: an add-video button while the list is empty, or
 * the item at position 0 otherwise. The item row loads its cover, shows the play icon only for
 * videos, opens the player on tap and can delete itself, after which the slot turns back into the
 * add button. The add button forwards its tap through OnEvent.addExt.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.VideoPlayActivity;

import java.util.List;

public class ExtMediaAdapter extends NormalAdapter<ExtMedia> {
    public static final int TYPE_ADD = 2;

    private OnEvent mOnEvent;

    public ExtMediaAdapter(Context context, List<ExtMedia> mediaList) {
        super(context, mediaList);
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the list holds, so only the first item is ever displayed.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list, not the position, so the one row switches between add and
        // item as the list empties or fills.
        return mDatas.size() == 0 ? TYPE_ADD : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new AddHolder(parent);
        }
        return new ItemHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add button has no item behind it, so it is bound with null.
        if (holder instanceof AddHolder) {
            ((AddHolder) holder).bindView(null);
        }else {
            super.bindBaseHolder(holder, position);
        }
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    private class ItemHolder extends BaseHolder<ExtMedia> {
        private ImageView coverIv;
        private View delLL;
        private View playFl;

        public ItemHolder(ViewGroup parent) {
            super(ExtMediaAdapter.this.mContext, parent, R.layout.adapter_know_extmedia);
        }

        @Override
        public void initView(View itemView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            delLL = findViewById(R.id.del_ll);
            playFl = findViewById(R.id.play_control_iv);
        }

        @Override
        public void bindView(ExtMedia ext) {
            ImageLoaderUtil.displayImage(mGlideManger,
                    ext.getCoverUrl(), coverIv);

            // The play icon is shown only when the media is a video.
            playFl.setVisibility(ext.isVideo() ? View.VISIBLE : View.GONE);

            delLL.setOnClickListener(v -> {
                int position = getAdapterPosition();
                removeData(position);
                // Removing the last item changes the single row's view type to add, so a full
                // refresh is needed for it to be recreated as the add button.
                if (mDatas.size() == 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position);
                }
            });

            coverIv.setOnClickListener(v -> {
                // Opens the player with this item's media and cover URLs.
                VideoPlayActivity.toNative(mContext, ext.getMediaUrl(), ext.getCoverUrl());
            });
        }
    }

    public interface OnEvent {
        void addExt();
    }

    private class AddHolder extends BaseHolder<ExtMedia> {

        public AddHolder(ViewGroup parent) {
            super(ExtMediaAdapter.this.mContext, parent, R.layout.adapter_know_extmedia_add_video);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindView(ExtMedia data) {
            // Only forwards the tap; with no listener set it does nothing.
            itemView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.addExt();
                }
            });
        }
    }

}
