/*
 * Backs a grid of photos and videos being attached to a poster. When the list is non-empty and
 * does not hold exactly mMaxItem items, an extra "add" tile follows the items. getCount and
 * getItemViewType agree on that extra last slot. Each cell's ViewHolder shows or hides the delete
 * bar and play icon by type, and routes taps to an OnImgClickEvent listener as delete, add or
 * open. Callers can read photo paths, ask how many more items fit, and append picked paths, which
 * refreshes the grid.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.EditMedia;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.base.ExpandAdapter;

import java.util.ArrayList;
import java.util.List;

public class PosterEditMediaAdapter extends ExpandAdapter<EditMedia> {

    /**
     * 照片
     */
    public static final int TYPE_PHOTO = 0;

    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 1;

    /**
     * 添加
     */
    public static final int TYPE_ADD = 2;

    /**
     * Defaults to 9 but is always replaced by the constructor argument.
     */
    private int mMaxItem = 9;
    private int mIteHeight = 0;

    public PosterEditMediaAdapter(Context context, List<EditMedia> list, int maxItem, RequestManager requestManager) {
        super(context, list);
        this.mMaxItem = maxItem;
    }

    public int getMaxItem() {
        return mMaxItem;
    }

    public void setIteHeight(int iteHeight) {
        mIteHeight = iteHeight;
    }

    /**
     * Adds one slot for the add tile, except when the list is empty (0 cells) or holds exactly
     * mMaxItem items. With mMaxItem 9, four items give 5 cells and nine items give 9.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if(count == 0){
            count = 0;
        }else if(count == mMaxItem) {
            count = mMaxItem;
        }else {
            ++count;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // At capacity every position is a real item, so no add tile is reported.
        if (mDatas.size() == mMaxItem) {
            return getItemType(position);
        }
        // The position just past the data, e.g. 4 with four items, is the add tile; every other
        // position takes its type from the item.
        return position == mDatas.size() ? TYPE_ADD : getItemType(position);
    }

    private int getItemType(int position) {
        EditMedia media = getItem(position);
        // Anything other than a non-null photo, including a null item, is treated as video.
        return (null != media && media.isPhoto()) ? TYPE_PHOTO : TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled ImageView is not reused, and a new cell is inflated instead. Views created
        // here carry their ViewHolder as the tag, which the else branch reads back.
        if (null == convertView || convertView instanceof ImageView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_poster_add_media, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindView(position, getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private ImageView photoIv;
        private LinearLayout delLl;
        private View videoPlay;

        public ViewHolder(View convertView) {
            photoIv = (ImageView) convertView.findViewById(R.id.photo_iv);
            delLl = (LinearLayout) convertView.findViewById(R.id.del_ll);
            videoPlay = convertView.findViewById(R.id.video_play_iv);
        }

        public void bindView(int position, EditMedia media) {
            // The type is recomputed from the position, so a recycled holder switches between the
            // photo, video and add layouts.
            final int viewType = getItemViewType(position);
            switch (viewType){
                case TYPE_PHOTO:
                    delLl.setVisibility(View.VISIBLE);
                    videoPlay.setVisibility(View.GONE);
                    break;
                case TYPE_VIDEO:
                    delLl.setVisibility(View.VISIBLE);
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
                case TYPE_ADD:
                    delLl.setVisibility(View.GONE);
                    videoPlay.setVisibility(View.GONE);
                    break;
            }

            // Listeners are replaced on every bind and capture this position and item. The delete
            // bar is hidden on the add tile, so del is only reachable from visible photo or video
            // cells.
            delLl.setOnClickListener(v -> {
                if (mOnImgClickEvent != null) {
                    mOnImgClickEvent.del(position, media);
                }
            });

            photoIv.setOnClickListener(v -> {
                if (mOnImgClickEvent != null) {
                    // The add tile calls add() with no item; real items go to onItemClick with
                    // their position.
                    if (TYPE_ADD == viewType) {
                        mOnImgClickEvent.add();
                    } else {
                        mOnImgClickEvent.onItemClick(position, media);
                    }
                }
            });

            // The add tile shows a fixed drawable; other cells load media.getShowPath, so media
            // must be non-null for them.
            if(viewType == TYPE_ADD){
                getGlideManger().load(R.drawable.gridview_addpic).into(photoIv);
            }else {
                ImageLoaderUtil.displayImage(getGlideManger(), media.getShowPath(), photoIv);
            }
        }
    }

    public interface OnImgClickEvent {

        void del(int position, EditMedia media);

        void add();

        void onItemClick(int position, EditMedia media);
    }

    private OnImgClickEvent mOnImgClickEvent;

    public void setOnImgClickEvent(OnImgClickEvent onImgClickEvent) {
        this.mOnImgClickEvent = onImgClickEvent;
    }

    /**
     * Collects the show paths of photo items only, in list order; videos are skipped.
     */
    public ArrayList<String> getDataPhotos() {
        ArrayList<String> photos = new ArrayList<>();
        for(EditMedia editMedia : mDatas){
            if(editMedia.isPhoto()){
                photos.add(editMedia.getShowPath());
            }
        }
        return photos;
    }

    /**
     * Remaining capacity: with mMaxItem 9 and four items, 5 more fit.
     */
    public int getCurrentAddMaxCount() {
        return mMaxItem - mDatas.size();
    }

    /**
     * Each path becomes a new EditMedia appended in order. A single notifyDataSetChanged then
     * refreshes the grid, which recounts the cells and moves the add tile after the new items.
     */
    public void addPhotosWithNotify(ArrayList<String> selected) {
        for (String p : selected){
            mDatas.add(new EditMedia(p));
        }
        notifyDataSetChanged();
    }
}
