/*
 * Backs a grid of picked image paths where, once at least one image exists and the list is below
 * mMaxItem, an add-button cell follows the images. getCount and getItemViewType compare the data
 * size with mMaxItem the same way, so they agree on where that cell sits. getView inflates or
 * reuses a cell, and initializeViews fills it either as a thumbnail with a delete control or as
 * the add button. Taps go to an OnImgClickEvent listener only if one is set.
 */
package com.mirivel.wowo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.base.ExpandAdapter;

import java.util.List;

/**
 * 图片列表，未满最大数时末尾多一项添加按钮
 */
public class SelectImgAdapter extends ExpandAdapter<String> {
    public final static int TYPE_NORMAL = 0;  //图片
    public final static int TYPE_ADD = 1;     //添加按钮
    /**
     * Upper limit on images; the constructor replaces this default of 9.
     */
    private int mMaxItem = 9;
    /**
     * Thumbnail width and height passed to the image loader; 0 until setIteHeight is called.
     */
    private int mIteHeight = 0;
    private OnImgClickEvent mOnImgClickEvent;

    public void setOnImgClickEvent(OnImgClickEvent onImgClickEvent) {
        mOnImgClickEvent = onImgClickEvent;
    }


    public SelectImgAdapter(Context context, List<String> list, int maxItem, RequestManager glideManger) {
        super(context, list);
        mMaxItem = maxItem;
    }


    public int getMaxItem() {
        return mMaxItem;
    }

    /**
     * 设置图片高度
     *
     * @param h
     */
    public void setIteHeight(int h) {
        mIteHeight = h;
    }

    public int getIteHeight() {
        return mIteHeight;
    }


    @Override
    public int getCount() {
        int count = super.getCount();
        // An empty list shows no cells, not even the add button. With mMaxItem 9, 9 images give 9
        // cells and 3 images give 4, the fourth being the add cell.
        if (count == 0) {
            count = 0;
        } else {
            if (count == mMaxItem) {//图片等于 最大数，不显示添加按钮
                count = mMaxItem;
            } else {//其他情况时显示添加按钮
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() == mMaxItem) {
            return TYPE_NORMAL;
        } else {
            // Below the limit, the cell right after the last image is the add button: with 3
            // images that is position 3.
            if (position == mDatas.size()) {
                return TYPE_ADD;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled ImageView is inflated afresh rather than reused, and every view returned
        // carries its ViewHolder as tag.
        if (convertView == null || convertView instanceof ImageView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_add_grid, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String path = getItem(position);
        initializeViews(position, type, path, holder);
        return convertView;
    }


    /**
     * Listeners are replaced on every bind and capture this bind's position and path, so a reused
     * cell reports its current item.
     */
    private void initializeViews(int i, int type, String path, ViewHolder holder) {
        if (type == TYPE_NORMAL) {//图片
            ImageLoaderUtil.displayImage(getGlideManger(), path, holder.ivAlbumDetailPhoto, mIteHeight, mIteHeight);
            holder.layoutAlbumAddDelete.setVisibility(View.VISIBLE);
            holder.layoutAlbumAddDelete.setOnClickListener(v -> {
                if (mOnImgClickEvent != null) {
                    mOnImgClickEvent.del(i, path);
                }
            });
            holder.ivAlbumDetailPhoto.setOnClickListener(v -> {
                if (mOnImgClickEvent != null) {
                    mOnImgClickEvent.onItemClick(i, path);
                }
            });
        } else {//添加按钮
            getGlideManger().load(R.drawable.gridview_addpic)
                    .into(holder.ivAlbumDetailPhoto);
            // Hidden for the add cell, and shown again when the same cell is later bound to an
            // image.
            holder.layoutAlbumAddDelete.setVisibility(View.GONE);
            holder.ivAlbumDetailPhoto.setOnClickListener(v -> {
                if (mOnImgClickEvent != null) {
                    mOnImgClickEvent.add();
                }
            });
        }
    }

    protected class ViewHolder {
        private ImageView ivAlbumDetailPhoto;
        private LinearLayout layoutAlbumAddDelete;

        public ViewHolder(View view) {
            ivAlbumDetailPhoto = (ImageView) view.findViewById(R.id.iv_album_detail_photo);
            layoutAlbumAddDelete = (LinearLayout) view.findViewById(R.id.layout_album_add_delete);
        }
    }

    public interface OnImgClickEvent {
        void add();

        void del(int pos, String path);

        void onItemClick(int pos, String path);
    }
}
