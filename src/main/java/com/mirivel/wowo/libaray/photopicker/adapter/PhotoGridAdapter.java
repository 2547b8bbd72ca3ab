/*
 * Backs the picker's media grid, showing either photos or videos of the current directory, with an
 * optional camera cell at position 0 of the first directory. Adapter positions map to directory
 * items through getItem, which every bind and click path uses to skip the camera cell. Selection
 * is kept in selectedPhotos, and each selected Photo carries a 1-based index that is shown as its
 * badge. toggleSelection keeps those indices gap-free, and checkOutMaxCount tracks when the
 * selection reaches maxCount so unselected cells can be dimmed. Cells refresh through string
 * payloads rather than full rebinds where possible.
 */
package com.mirivel.wowo.libaray.photopicker.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.libaray.photopicker.entity.Video;
import com.mirivel.wowo.libaray.photopicker.event.OnItemCheckListener;
import com.mirivel.wowo.libaray.photopicker.event.OnPhotoClickListener;
import com.mirivel.wowo.libaray.photopicker.event.OnToggleSelectionListen;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends SelectableAdapter<BaseHolder<Photo>> {

    private RequestManager glide;
    private Context mContext;


    /**
     * View type codes for the four cell kinds; getItemViewType picks one from isVideoMode and the
     * camera slot, and onCreateViewHolder builds the matching holder.
     */
    private static final int ITEM_TYPE_CAMERA = 100;
    private static final int ITEM_TYPE_PHOTO = ITEM_TYPE_CAMERA + 1;
    private static final int ITEM_TYPE_VIDEO = ITEM_TYPE_PHOTO + 1;
    private static final int ITEM_TYPE_VIDEO_CAMERA = ITEM_TYPE_VIDEO + 1;


    private int maxCount;
    /**
     * Screen width divided by the column count, recomputed whenever setColumnNumber runs.
     */
    private int imageSize;
    private static final int COL_NUMBER_DEFAULT = 3;


    //图片选择事件
    private OnPhotoClickListener    onPhotoClickListener = null;
    private OnItemCheckListener     onItemCheckListener  = null;
    private View.OnClickListener    onCameraClickListener;
    private OnToggleSelectionListen mOnToggleSelectionListen;

    /**
     * Receives video taps and avatar-mode taps; may stay null, and each call site checks for that.
     */
    private OnEvent mOnEvent = null;


    public void setOnToggleSelectionListen(OnToggleSelectionListen listen) {
        mOnToggleSelectionListen = listen;
    }

    public void setOnEvent(OnEvent event) {
        mOnEvent = event;
    }

    private String TAG = "PhotoGridAdapter";

    /**
     * True once the selection count has reached maxCount; checkOutMaxCount flips it only when the
     * count crosses that limit.
     */
    private boolean mIsOutMaxSelect = false;

    /**
     * Only takes effect through showCamera, which also requires the first directory to be current.
     */
    private boolean hasCamera = true;

    private boolean isAvatarMode = false, isVideoMode = false;


    private int columnNumber = COL_NUMBER_DEFAULT;

    /**
     * Sizes cells for the default three columns; the public constructor then sizes them again with
     * the caller's column count.
     */
    private PhotoGridAdapter(Context context, RequestManager glide) {
        this.glide = glide;
        this.mContext = context;
        setColumnNumber(mContext, columnNumber);
    }

    public PhotoGridAdapter(Context context, RequestManager glide, ArrayList<String> originalPhotos, int columnNumber, int maxCount) {
        this(context, glide);
        // maxCount must be set before setOriginalPhotos, because that method compares the
        // preselected count against it to seed mIsOutMaxSelect.
        this.maxCount = maxCount;
        setColumnNumber(context, columnNumber);
        setOriginalPhotos(originalPhotos);
    }

    /**
     * Turns preselected paths into Photo objects and numbers them 1, 2, 3 in list order. Each
     * Photo goes into both originalPhotos and selectedPhotos. A null or empty list leaves both
     * empty, and with maxCount 0 the limit is still treated as reached.
     */
    private void setOriginalPhotos(ArrayList<String> originalPhotos) {

        this.originalPhotos = new XArrayList<>();
        if (originalPhotos != null && !originalPhotos.isEmpty()) {
            int index = 1;
            for (String o : originalPhotos) {
                Photo p = new Photo(o.hashCode(), o);
                p.setIndex(index++);
                this.originalPhotos.add(p);
                selectedPhotos.add(p);
            }
        }
        mIsOutMaxSelect = getSelectedItemCount() >= maxCount;
    }

    /**
     * For example, a 1080-pixel-wide display with 3 columns gives an imageSize of 360.
     */
    private void setColumnNumber(Context context, int columnNumber) {
        this.columnNumber = columnNumber;
        //获取窗口管理器
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //获取窗口对象，并获取窗口宽度
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int mImageWidth = metrics.widthPixels;
        imageSize = mImageWidth / columnNumber;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 of the first directory, with the camera enabled, gets a camera cell. In
        // video mode it gets the video-camera icon variant.
        if (isVideoMode) {
            return showCamera() && position == 0 ? ITEM_TYPE_VIDEO_CAMERA : ITEM_TYPE_VIDEO;
        } else {
            return showCamera() && position == 0 ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
        }
    }

    @Override
    public BaseHolder<Photo> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_CAMERA:
                return new CameraHolder(parent);
            case ITEM_TYPE_VIDEO_CAMERA:
                return new VideoCameraHolder(parent);
            case ITEM_TYPE_PHOTO:
                return new PhotoViewHolder(parent);
            case ITEM_TYPE_VIDEO:
                return new VideoHolder(parent);
            default:
                // Unknown view types fall back to an empty holder rather than failing.
                return new NoneHolder<>(mContext, parent);
        }
    }

    @Override
    public void toggleSelection(Photo photo) {
        if (selectedPhotos.contains(photo)) {
            if (originalPhotos != null) {
                if (originalPhotos.contains(photo)) {
                    originalPhotos.remove(photo);
                }
            }
            int size = selectedPhotos.size();
            int index = photo.getIndex();
            selectedPhotos.remove(photo);
            photo.setIndex(-1);
            // Removing the last-numbered item needs no renumbering.
            if (index <= size - 1) {
                while (++index <= size) {
                    int targetIndex = index - 1;
                    for (int i = 0; i < getItemCount(); i++) {
                        Photo p = getItem(i);
                        if (p != null && index == p.getIndex()) {
                            p.setIndex(Math.max(0, targetIndex));
                            notifyItemChanged(i, "updateIndex");
                        }
                    }
                    for (Photo p : selectedPhotos) {
                        if (index == p.getIndex()) {
                            p.setIndex(Math.max(0, targetIndex));
                        }
                    }
                }
            }
        } else {
            // Must run before add so the new index is the new list size.
            photo.setIndex(selectedPhotos.size() + 1);
            selectedPhotos.add(photo);
        }
    }

    /**
     * Maps an adapter position to a media item, skipping the camera cell when it is shown. Returns
     * null when the current directory is empty, and for the camera cell itself.
     */
    private Photo getItem(int position) {

        List<Photo> datas = getCurrentPhotos();
        if (Utils.isEmpty(datas)) {
            return null;
        }
        // With the camera shown, position 3 reads datas[2].
        return showCamera() ? (position == 0 ? null : datas.get(position - 1)) : datas.get(position);
    }

    @Override
    public void clearSelection() {
        // Only items in the current directory are unselected and refreshed. Selected photos from
        // other directories stay in selectedPhotos.
        for (int i = 0; i < getItemCount(); i++) {
            Photo p = getItem(i);
            if (p != null) {
                if (selectedPhotos.contains(p)) {
                    p.setIndex(-1);
                    selectedPhotos.remove(p);
                    notifyItemChanged(i, "updateIndex");
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(BaseHolder<Photo> holder, int position) {

        holder.bindView(getItem(position));
    }

    @Override
    public void onBindViewHolder(BaseHolder<Photo> holder, int position, List<Object> payloads) {
        // With no payloads the base class does a full bind. Otherwise each known payload string
        // updates one part of a photo cell, and video and camera holders ignore them.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object object : payloads) {
                if ("bindChecked".equals(object)) {
                    if (holder instanceof PhotoViewHolder) {
                        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                        viewHolder.bindChecked(getItem(position));
                    }
                } else if ("outSelectMax".equals(object)) {
                    if (holder instanceof PhotoViewHolder) {
                        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                        viewHolder.bindOutMaxSelectState(mIsOutMaxSelect);
                    }
                } else if ("updateIndex".equals(object)) {
                    if (holder instanceof PhotoViewHolder) {
                        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                        viewHolder.bindSelectIndex(getItem(position));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 photos with the camera shown gives 6. No loaded directories gives 0, or 1
        // when the camera is shown.
        int count = photoDirectories.size() == 0 ? 0 : getCurrentPhotos().size();
        return showCamera() ? count + 1 : count;
    }

    /**
     * Puts a newly captured photo at the front of the first directory and makes it that
     * directory's cover. At least one directory must already be loaded.
     */
    public void addCaptureManagerPhoto(String path) {
        PhotoDirectory dir = photoDirectories.get(0);
        dir.getPhotos().add(0, new Photo(path.hashCode(), path));
        dir.setCoverPath(path);
        notifyDataSetChanged();
    }

    /**
     * Reads the captured video's duration through PLMediaFile and releases the file once both
     * duration and length are set. The video is then placed first in the first directory.
     */
    public void addCaptureManagerVideo(String path) {
        PhotoDirectory dir = photoDirectories.get(0);
        Video video = new Video();
        video.setPath(path);
        int index = path.hashCode();
        video.setIndex(index);
        PLMediaFile mediaFile = new PLMediaFile(video.getPath());
        video.setDuration(mediaFile.getDurationMs());
        video.setCoverPath(path);

        video.setLength(mediaFile.getDurationMs());
        mediaFile.release();

        dir.getPhotos().add(0, video);
        dir.setCoverPath(path);
        notifyDataSetChanged();
    }


    /**
     * check if max pick count is reached. send out message.
     */
    private void checkOutMaxCount() {

        //check status change
        int count = getSelectedItemCount();
        // Notifies only when the count crosses maxCount in either direction. With maxCount 9,
        // going from 8 to 9 dims every unselected cell, and going back to 8 undims them. Staying
        // on one side of the limit changes nothing.
        if ((count >= maxCount && !mIsOutMaxSelect)
                || (count < maxCount && mIsOutMaxSelect)) {
            notifyItemRangeChanged(0, getItemCount(), "outSelectMax");
            mIsOutMaxSelect = !mIsOutMaxSelect;
        }

    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }


    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }


    /**
     * Paths come back in selectedPhotos order.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> selectedPhotoPaths = new ArrayList<>(getSelectedItemCount());
        for (Photo photo : selectedPhotos) {
            selectedPhotoPaths.add(photo.getPath());
        }
        return selectedPhotoPaths;
    }

    public void setShowCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    /**
     * The camera cell appears only while the first directory is displayed.
     */
    private boolean showCamera() {
        return hasCamera && (currentDirectoryIndex == 0);
    }


    public void setAvatarMode(boolean isAvatarMode) {
        this.isAvatarMode = isAvatarMode;
    }


    public void setVideoMode(boolean isVideoMode) {
        this.isVideoMode = isVideoMode;
    }

    @Override
    public void onViewRecycled(BaseHolder<Photo> holder) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // Cancels any pending image load so a slow request cannot draw into a view that has
            // been reused for another item.
            Glide.with(mContext).clear(viewHolder.ivPhoto);
        }
        super.onViewRecycled(holder);
    }

    private class PhotoViewHolder extends BaseHolder<Photo> {

        private ImageView ivPhoto;
        private View      cover, isGifTv;
        private RadiusTextView  selectedTv;
        private RadiusTextView   unSelectTv;


        private PhotoViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.__picker_item_photo);
        }

        @Override
        public void initView(View view) {
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            cover = itemView.findViewById(R.id.cover);
            selectedTv =  itemView.findViewById(R.id.select_tv);
            unSelectTv =  itemView.findViewById(R.id.un_select_tv);
             isGifTv =  itemView.findViewById(R.id.is_gif_tv);

            // Avatar mode hides the selection badges and the max-reached cover, since a tap picks
            // the image directly.
            if (isAvatarMode) {
                ViewUtils.setViewVisible(selectedTv, View.GONE);
                ViewUtils.setViewVisible(unSelectTv, View.GONE);
                ViewUtils.setViewVisible(cover, View.GONE);
            }
        }

        @Override
        public void bindView(Photo photo) {
            // Null comes from getItem for the camera slot or an empty directory.
            if (photo == null) {
                return;
            }

            ViewUtils.setViewVisible(isGifTv, photo.isGif() ? View.VISIBLE : View.GONE);

            final String path = photo.getPath();
            ImageLoaderUtil.displayImage(glide, path, ivPhoto);


            if (isAvatarMode) {
                itemView.setOnClickListener(view -> {
                    if (mOnEvent != null) {
                        mOnEvent.OnAvatarModeItemClick(path);
                    }
                });


            } else {

                bindChecked(photo);
                bindOutMaxSelectState(mIsOutMaxSelect);

                // 添加图片项按钮的点击事件
                itemView.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    Photo image = getItem(position);
                    if (image == null) {
                        return;
                    }
                    boolean flag = true;
                    if (onItemCheckListener != null) {
                        boolean isChecked = isSelected(image);
                        int selectedItemCount = getSelectedPhotos().size();
                        flag = onItemCheckListener.OnItemCheck(position, image, isChecked, selectedItemCount);
                    }

                    if (flag) {
                        // 如果单击选择反选操作返回true则更新相关显示
                        toggleSelection(photo);

                        if (mOnToggleSelectionListen != null) {
                            mOnToggleSelectionListen.toggleSelection();
                        }

                        // Refreshes only this cell's badges. Other cells get their renumbering
                        // from the "updateIndex" payloads sent inside toggleSelection.
                        notifyItemChanged(position, "bindChecked");

                        checkOutMaxCount();
                    }
                });

            }
        }

        /**
         * A selected cell shows its index on selectedTv, and an unselected one shows unSelectTv
         * with empty text.
         */
        private void bindChecked(Photo photo) {
            boolean checked = isSelected(photo);
            // 更新选择索引及状态背景色
            String selectIndex = checked ? String.valueOf(photo.getIndex()) : "";
            selectedTv.setText(selectIndex);
            ViewUtils.setViewVisible(unSelectTv, checked ? View.GONE : View.VISIBLE);
            ViewUtils.setViewVisible(selectedTv, checked ? View.VISIBLE : View.GONE);
        }

        private void bindSelectIndex(Photo photo) {
            if (photo == null) {
                return;
            }
            selectedTv.setText(String.valueOf(photo.getIndex()));
        }

        /**
         * The cover is shown only on unselected cells while the limit is reached, so selected
         * cells stay undimmed and can still be unchecked.
         */
        private void bindOutMaxSelectState(boolean isOut) {
            boolean checked = isSelected(getItem(getAdapterPosition()));
            ViewUtils.setViewVisible(cover, (isOut && !checked) ? View.VISIBLE : View.GONE);
        }


    }

    private class VideoHolder extends BaseHolder<Photo> {

        private ImageView photoIv;
        private TextView lengthTv;

        public VideoHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.__picker_item_video);
        }

        @Override
        public void initView(View view) {
            photoIv = findViewById(R.id.iv_photo);
            lengthTv = findViewById(R.id.length_tv);
        }

        @Override
        public void bindView(Photo photo) {
            // Only Video items are bound; other Photo instances leave the cell as it was.
            if (photo instanceof Video) {
                Video video = (Video) photo;
                bindView(video);
            }
        }


        public void bindView(Video video) {

            // Falls back to the video path when there is no cover path.
            ImageLoaderUtil.displayImage(glide, Utils.getNotNullValue(video.getCoverPath(), video.getPath()), photoIv);
            lengthTv.setText(JCUtils.stringForTime((int) video.getLength()));
            itemView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onVideoItemClick(video);
                }
            });
        }
    }

    private class CameraHolder extends BaseHolder<Photo> {

        /**
         * This field shadows the ViewHolder's itemView, so bindView uses super.itemView for the
         * click and this field for the icon.
         */
        protected ImageView itemView;

        private CameraHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.__picker_item_camear);
        }

        @Override
        public void initView(View view) {
            itemView = findViewById(R.id.iv_photo);
        }

        @Override
        public void bindView(Photo photo) {
            super.itemView.setOnClickListener(v -> {
                if (onCameraClickListener != null) {
                    onCameraClickListener.onClick(v);
                }
            });
        }
    }

    private class VideoCameraHolder extends CameraHolder {
        private VideoCameraHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View view) {
            super.initView(view);
            // Reuses the camera cell layout and swaps in the video icon after the base initView
            // has found the image view.
            itemView.setImageResource(R.drawable.ic_picker_video);
        }
    }

    /**
     * Host callbacks for taps that do not toggle selection: a video cell, or any photo in avatar
     * mode.
     */
    public interface OnEvent {
        public void onVideoItemClick(Video video);

        public void OnAvatarModeItemClick(String path);
    }

}
