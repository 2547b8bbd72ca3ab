/*
 * Shows a list of image paths followed by an add row, capped at mMaxCount rows. While fewer images
 * than the cap are held, one extra row at index mDatas.size() asks the host to add one through
 * OnEvent.addExt; at or above the cap only images are shown. Each image row loads its picture,
 * opens a full-view screen on tap and removes itself from the shared list when its delete area is
 * tapped.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.util.List;

public class ExtImageAdapter extends NormalAdapter<String> {
    public static final int TYPE_ADD = 2;

    /**
     * Largest number of rows, and the image count at which the add row disappears.
     */
    private int mMaxCount;
    private OnEvent mOnEvent;

    public ExtImageAdapter(Context context, List<String> mediaList, int maxCount) {
        super(context, mediaList);
        this.mMaxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // With a cap of 3: 0 images give 0 rows, 1 gives 2, 2 gives 3, and 3 or more give 3. An
        // empty list therefore shows no add row at all.
        int count = mMaxCount;
        if (mDatas.size() < mMaxCount) {
            count = mDatas.size() + (mDatas.size() == 0 ? 0 : 1);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // At or above the cap every row is an image; below it only the row just past the last
        // image is the add row.
        if (mDatas.size() >= mMaxCount) {
            return 0;
        }
        return position == mDatas.size() ? TYPE_ADD : 0;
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
        // The add row sits one past the last image and has no item of its own, so it is bound with
        // null.
        if (holder instanceof AddHolder) {
            ((AddHolder) holder).bindView(null);
        }else {
            super.bindBaseHolder(holder, position);
        }
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    private class ItemHolder extends BaseHolder<String> {
        private ImageView coverIv;
        private View delLL;

        public ItemHolder(ViewGroup parent) {
            super(ExtImageAdapter.this.mContext, parent, R.layout.adapter_know_extmedia);
        }

        @Override
        public void initView(View itemView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            delLL = findViewById(R.id.del_ll);
        }

        @Override
        public void bindView(String ext) {
            ImageLoaderUtil.displayImage(mGlideManger,
                    ext, coverIv);

            delLL.setOnClickListener(v -> {
                // Read when tapped so the index matches the list after earlier removals.
                int position = getAdapterPosition();
                removeData(position);
                // Removing the last image drops the count from 2 (image plus add row) to 0. A
                // single item-removed notice would not match that, so the whole list is refreshed.
                // At the limit the add row reappears and the count stays the same, so refresh too.
                if (mDatas.size() == 0 || mDatas.size() >= mMaxCount - 1) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position);
                }
            });

            // Opens the viewer on the whole image list, starting at the tapped row.
            coverIv.setOnClickListener(v -> PhotoShowActivity.toNative(mContext, mDatas,
                    getAdapterPosition(), false));
        }
    }

    public interface OnEvent {
        void addExt();
    }

    private class AddHolder extends BaseHolder<String> {

        public AddHolder(ViewGroup parent) {
            super(ExtImageAdapter.this.mContext, parent, R.layout.adapter_know_extmedia_add);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindView(String data) {
            // Only forwards the tap to the host; with no listener set it does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEvent != null) {
                        mOnEvent.addExt();
                    }
                }
            });
        }
    }

}
