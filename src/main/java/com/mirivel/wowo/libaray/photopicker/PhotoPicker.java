/*
 * Shared intent keys, request codes and defaults for the photo picker, plus a Serializable
 * builder. The builder collects options and passes itself to PhotoPickerActivity2.toNative,
 * targeting either an Activity or a Fragment. getSelectVideo reads the picked Video back from a
 * result Intent.
 */
package com.mirivel.wowo.libaray.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mirivel.wowo.libaray.photopicker.entity.Video;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_VIDEO = "SELECTED_VIDEO";

    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_GRID_COLUMN = "column";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String EXTRA_AVATAR_MODE = "AVATAR_MODE";


    /**
     * Default request code. REQUEST_CODE_VIDEO is a separate value so that video results can be
     * told apart.
     */
    public static final int REQUEST_CODE = 233;
    public static final int REQUEST_CODE_VIDEO = 234;
    public static final int DEFAULT_MAX_COUNT = 9;
    /**
     * PhotoPickerActivity uses this when no column extra is given. The builder starts at 4
     * instead.
     */
    public static final int DEFAULT_COLUMN_NUMBER = 3;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * Returns null for a null intent or a missing extra. A Serializable of another type under this
     * key fails the cast with ClassCastException.
     */
    public static Video getSelectVideo(Intent effect) {
        if (effect != null) {
            return (Video) effect.getSerializableExtra(PhotoPicker.KEY_SELECTED_VIDEO);
        }
        return null;
    }

    /**
     * Each setter returns this, so options can be chained before one of the start overloads.
     */
    public static class PhotoPickerBuilder implements Serializable {

        private int photoCount = PhotoPicker.DEFAULT_MAX_COUNT;
        private boolean showCamera = true;
        private boolean showGif = true;
        private int column = 4;
        private boolean enablePreview = true;
        private ArrayList<String> originalPhotos = new ArrayList<>();
        private boolean isAvatarMode = false;
        private boolean isVideoMode = false;
        /**
         * Public and overwritten by the start overloads that take a request code.
         */
        public int reqCode = REQUEST_CODE;
        public boolean videoNeedThumbPath = true;

        /**
         * Switches this builder to video mode for good. Later start calls on the same builder stay
         * in video mode unless setVideoMode(false) is called.
         */
        public void start2Video(Activity activity, boolean videoNeedThumbPath, int reqCode) {
            this.reqCode = reqCode;
            isVideoMode = true;
            this.videoNeedThumbPath = videoNeedThumbPath;
            PhotoPickerActivity2.toNative(activity, this);
        }

        /**
         * Uses whatever reqCode is held. After start(activity, 500), a later start(activity) still
         * uses 500.
         */
        public void start(Activity activity) {
            PhotoPickerActivity2.toNative(activity, this);
        }

        public void start(Activity activity, int reqCode) {
            this.reqCode = reqCode;
            PhotoPickerActivity2.toNative(activity, this);
        }

        /**
         * Fragment variant, so the fragment receives the activity result.
         */
        public void start(Fragment fragment, int reqCode) {
            this.reqCode = reqCode;
            PhotoPickerActivity2.toNative(fragment, this);
        }

        public void start(Fragment fragment) {
            PhotoPickerActivity2.toNative(fragment, this);
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public boolean isVideoMode() {
            return isVideoMode;
        }

        public PhotoPickerBuilder setVideoMode(boolean videoMode) {
            isVideoMode = videoMode;
            return this;
        }

        public boolean isShowCamera() {
            return showCamera;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public boolean isShowGif() {
            return showGif;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public int getColumn() {
            return column;
        }

        public PhotoPickerBuilder setColumn(int column) {
            this.column = column;
            return this;
        }

        public ArrayList<String> getSelected() {
            return originalPhotos;
        }

        /**
         * Stores the given list itself. Passing null replaces the default empty list with null.
         */
        public PhotoPickerBuilder setSelected(ArrayList<String> originalPhotos) {
            this.originalPhotos = originalPhotos;
            return this;
        }

        public boolean isPreviewEnable() {
            return enablePreview;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public boolean isAvatarMode() {
            return isAvatarMode;
        }

        public PhotoPickerBuilder setAvatarMode(boolean avatarMode) {
            isAvatarMode = avatarMode;
            return this;
        }
    }
}
