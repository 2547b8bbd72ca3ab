/*
 * Prepares a camera capture intent that writes to a new timestamped JPEG under the public DCIM
 * directory, remembers that file's path and later asks the media scanner to index it.
 * getCurrentPhotoPath and galleryAddPic only have a path after dispatchTakePictureIntent has found
 * a camera app. The path survives activity recreation only if the owner calls the save and restore
 * hooks.
 */
package com.mirivel.wowo.libaray.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.mirivel.wowo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调用系统相机拍照。拍照期间页面可能被重建，所以 mCurrentPhotoPath 需经 onSaveInstanceState /
 * onRestoreInstanceState 保存与恢复。
 */
public class ImageCaptureManager {
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    private String mCurrentPhotoPath;
    private Context mContext;

    public ImageCaptureManager(Context context) {
        this.mContext = context;
    }

    /**
     * 在 DCIM 下创建保存照片的文件，并记下其路径。
     */
    private File createImageFile() throws IOException {
        // Formatted with a fixed English locale so the name uses ASCII digits; two captures within
        // the same second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // A failed mkdirs is only logged; the path is still recorded and the File returned.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            Log.e("ImageCaptureManager", "无法创建目录:" + storageDir);
        }
        File image = new File(storageDir, imageFileName);
        // Recorded before the camera runs, so the path is set even if the user then cancels the
        // capture.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 没有相机应用时返回的 Intent 不带输出地址，路径也不变。
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; the bare
        // intent is still returned, and starting it would throw ActivityNotFoundException.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            File photoFile = createImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(mContext, photoFile));
        }
        return takePictureIntent;
    }

    /**
     * 通知媒体库扫描刚拍的照片，之后 MediaStore 查询才能看到它。
     */
    public void galleryAddPic() {
        // Nothing was prepared yet, or the path was lost without a restore.
        if (TextUtils.isEmpty(mCurrentPhotoPath)) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(mCurrentPhotoPath)));
        mContext.sendBroadcast(mediaScanIntent);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // A null path writes nothing, so a later restore keeps whatever path the manager already
        // had.
        if (savedInstanceState != null && mCurrentPhotoPath != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only overwrites when the key exists, so a bundle saved before any capture leaves the
        // current path alone.
        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
    }
}
