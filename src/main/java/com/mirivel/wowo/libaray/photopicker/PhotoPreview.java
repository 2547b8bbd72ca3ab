/*
 * Opens the preview page for a list of image paths, starting at currentItem, which defaults to the
 * first image. The builder starts with an empty list, so calling start without setPhotos opens a
 * preview with no images.
 */
package com.mirivel.wowo.libaray.photopicker;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开图片预览（PhotoPagerActivity）。预览页返回时以 PhotoPicker.KEY_SELECTED_PHOTOS 带回仍选中的图片，
 * 请求码为 REQUEST_CODE，由 PhotoPickUtils.onActivityResult 交给 onPreviewBack。
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem = 0;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            // Stored as given; start passes this same list on and copies it only for the
            // selection.
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /**
         * 预览的图片全部预先选中，可选数量上限即图片数量。
         */
        public void start(Activity activity) {
            // The selection is a copy, while the image list passed first is the caller's own
            // object.
            PhotoPagerActivity.toNativeForResult(activity, REQUEST_CODE, photos,
                    new ArrayList<>(photos), currentItem, photos.size());
        }
    }
}
