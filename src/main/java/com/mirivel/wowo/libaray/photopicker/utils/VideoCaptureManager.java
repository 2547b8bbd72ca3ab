/*
 * Builds a system video-capture intent that records into a new timestamped .mp4 in the public DCIM
 * directory, remembers that path, and later asks the media scanner to index the file. The expected
 * order is dispatchTakePictureIntent, then starting the intent with REQUEST_TAKE_VIDEO, then
 * galleryAddPic or getCurrentVideoPath once the result arrives. onSaveInstanceState and
 * onRestoreInstanceState carry the path across activity recreation in between.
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

public class VideoCaptureManager {
    public static final int REQUEST_TAKE_VIDEO = 2;
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentVideoPath";

    private String mCurrentVideoPath;
    private Context mContext;

    public VideoCaptureManager(Context context) {
        this.mContext = context;
    }

    /**
     * 创建保存视频的文件
     */
    private File createVideoFile() throws IOException {
        //使用日期时间戳命名视频的文件名
        File image = getCameraPhotoFile();
        // Stored here because the path is read back after the recording returns, through
        // getCurrentVideoPath and galleryAddPic.
        mCurrentVideoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 调用系统相机录像
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);   //用来打开相机的Intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) { //这句作用是如果没有相机则该应用不会闪退，要是不加这句则当系统没有相机应用的时候该应用会闪退
            File videoFile = createVideoFile();  //创建用来保存视频的文件
            if (videoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri
                        (mContext, videoFile));  //告诉相机录制完毕输出视频到指定的Uri
            }
        }
        // If no activity handles the action, the intent comes back without an output Uri and no
        // path is recorded.
        return takePictureIntent;
    }

    public void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Nothing is broadcast until a capture has recorded a path.
        if (TextUtils.isEmpty(mCurrentVideoPath)) {
            return;
        }
        File f = new File(mCurrentVideoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    public String getCurrentVideoPath() {
        return mCurrentVideoPath;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A null path is not stored, so a later restore leaves the field as it was.
        if (mCurrentVideoPath != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentVideoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentVideoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }

    }

    /**
     * 设置录像后视频的保存位置（DCIM目录）
     */
    private static File getCameraPhotoFile() {
        // Names have one-second resolution, so two captures within the same second map to the same
        // file. Locale.ENGLISH keeps the digits ASCII.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "video_" + timeStamp + ".mp4";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdir creates only the last directory level, and a failure is only logged; the File is
        // returned either way.
        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                Log.e("TAG", "Throwing Errors....");
            }
        }
        return new File(storageDir, imageFileName);
    }

}
