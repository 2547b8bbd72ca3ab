/*
 * Backs a grid of image paths that holds at most mMaxCount cells, with a trailing add cell while
 * the list is below that limit, even when the list is empty. getCount and getItemViewType use the
 * same comparison, with type 0 for an image and type 1 for the add cell. getView binds image cells
 * through its ViewHolder, and a listener, if set, is called only when an image's delete control is
 * tapped.
 */
package com.mirivel.wowo.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.base.ExpandAdapter;

import java.util.List;

public class SubmitTaskAdapter extends ExpandAdapter<String> {
    private int mMaxCount;
    private OnAdapterEvent mOnAdapterEvent;

    public SubmitTaskAdapter(Context context, List<String> list, int maxCount) {
        super(context, list);
        mMaxCount = maxCount;
    }

    public void setOnAdapterEvent(OnAdapterEvent onAdapterEvent) {
        this.mOnAdapterEvent = onAdapterEvent;
    }

    @Override
    public int getCount() {
        // With mMaxCount 3, an empty list gives 1 cell (the add cell) and 2 paths give 3. Three or
        // more paths also give 3, so paths past the limit are not shown.
        return mDatas.size() < mMaxCount ? mDatas.size() + 1 : mMaxCount;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() >= mMaxCount) {
            return 0;
        }
        return position == mDatas.size() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An ImageView passed in for reuse is inflated afresh instead, and every returned view
        // holds its ViewHolder as tag.
        if (convertView == null || convertView instanceof ImageView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_add_grid, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (getItemViewType(position) == 0) {
            String path = getItem(position);
            holder.bindView(path, position);
        } else {
            getGlideManger().load(R.drawable.gridview_addpic).apply(RequestOptions.centerCropTransform())
                    .into(holder.ivAlbumDetailPhoto);
            // The add cell hides the delete control, and bindView shows it again if the cell is
            // reused for an image.
            holder.layoutAlbumAddDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    private class ViewHolder {
        private ImageView ivAlbumDetailPhoto;
        private LinearLayout layoutAlbumAddDelete;

        public ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            ivAlbumDetailPhoto = (ImageView) view.findViewById(R.id.iv_album_detail_photo);
            // Set once per inflated cell, so the white background stays across reuse.
            ivAlbumDetailPhoto.setBackgroundColor(Color.WHITE);
            layoutAlbumAddDelete = (LinearLayout) view.findViewById(R.id.layout_album_add_delete);
        }

        private void bindView(final String path, final int position) {
            layoutAlbumAddDelete.setVisibility(View.VISIBLE);
            // 使用ImageLoader对图片进行加载
            ImageLoaderUtil.displayImage(mGlideManger, path, ivAlbumDetailPhoto);
            layoutAlbumAddDelete.setOnClickListener(v -> {
                if (mOnAdapterEvent != null) {
                    mOnAdapterEvent.removeItem(path, position);
                }
            });
        }
    }

    public interface OnAdapterEvent {
        void removeItem(String path, int position);
    }
}
