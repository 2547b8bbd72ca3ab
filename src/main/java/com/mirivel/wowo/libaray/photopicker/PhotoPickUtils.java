/*
 * Starts the picker for general use or for an avatar and turns activity results into PickHandler
 * callbacks. The caller passes its own onActivityResult arguments through, and only the picker and
 * preview request codes are handled. A picker result reports success with the paths, failure when
 * the data or the path list is missing, and cancel for any result code other than OK. A preview
 * result is reported whatever its result code, with an empty list when nothing came back.
 */
package com.mirivel.wowo.libaray.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.tencent.qcloud.timchat.ui.customview.chatinput.InputImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图入口与结果分发。选图页以 PhotoPicker.REQUEST_CODE 返回所选路径（PhotoPicker.KEY_SELECTED_PHOTOS）
 * 及 "intent_condense" 标记；预览页以 PhotoPreview.REQUEST_CODE 返回仍选中的路径。
 */
public class PhotoPickUtils {

    /**
     * 打开选图页，selected 为已选的路径（预先勾选）。聊天页的结果由 ChatInput2 交给图片面板，
     * 它只认 InputImageView.PHOTO_PICK_REQUEST_CODE。
     */
    public static void startPick(Activity activity, ArrayList<String> selected, int maxCount, boolean showCamera) {
        // A ChatActivity gets a different request code, so onActivityResult here does not handle
        // that result.
        PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(showCamera)
                .setSelected(selected)
                .start(activity, activity instanceof ChatActivity
                        ? InputImageView.PHOTO_PICK_REQUEST_CODE : PhotoPicker.REQUEST_CODE);
    }

    /**
     * 选头像：单选，点图后进入裁剪，裁剪结果作为唯一的路径返回。
     */
    public static void startPick4Avatar(Activity activity) {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setAvatarMode(true)
                .start(activity, PhotoPicker.REQUEST_CODE);
    }

    /**
     * 只处理选图与预览两个请求码，其它结果不回调。
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, PickHandler pickHandler) {
        // With no handler every result is dropped.
        if (pickHandler == null) return;
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    pickHandler.onPickFail("选择图片失败");
                    return;
                }
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (photos == null) {
                    pickHandler.onPickFail("选择图片失败");
                } else {
                    pickHandler.onPickSuccess(photos, data.getBooleanExtra("intent_condense", false));
                }
            } else {
                // Any code other than OK, including a custom one, counts as a cancel.
                pickHandler.onPickCancle();
            }
        } else if (requestCode == PhotoPreview.REQUEST_CODE) {
            // Unlike the picker branch the result code is not checked, so leaving the preview
            // still reports a list, and a missing list becomes an empty one so the handler never
            // gets null.
            ArrayList<String> photos = data != null ? data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS) : null;
            pickHandler.onPreviewBack(photos != null ? photos : new ArrayList<>());
        }
    }

    public static ArrayList<String> toStringList(List<Photo> photos) {
        // Always returns a new list; a null input gives an empty one.
        ArrayList<String> paths = new ArrayList<>();
        if (photos != null) {
            for (Photo photo : photos) {
                paths.add(photo.getPath());
            }
        }
        return paths;
    }

    public interface PickHandler {
        /**
         * @param photos   所选图片路径
         * @param condense 选图页返回的 "intent_condense" 标记
         */
        void onPickSuccess(ArrayList<String> photos, boolean condense);

        void onPreviewBack(ArrayList<String> selectedPhotos);

        void onPickFail(String error);

        void onPickCancle();
    }

    /**
     * 只关心部分回调时使用，其余为空实现。
     */
    public static class PickHandlerAdapter implements PickHandler {
        @Override
        public void onPickSuccess(ArrayList<String> photos, boolean condense) {
        }

        @Override
        public void onPreviewBack(ArrayList<String> selectedPhotos) {
        }

        @Override
        public void onPickFail(String error) {
        }

        @Override
        public void onPickCancle() {
        }
    }
}
