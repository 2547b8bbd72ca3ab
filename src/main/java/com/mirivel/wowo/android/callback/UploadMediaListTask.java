/*
 * Uploads a list of images, videos and files one at a time on an AsyncTask and fills each ExtMedia
 * with its remote URL and size, plus the dimensions of each image. The host is held weakly and is
 * asked for image storage keys. It receives the start and result callbacks unless the task was
 * cancelled. doInBackground returns null when every item succeeds, or an error message at the
 * first failure, which stops the remaining items; onPostExecute turns that into the success flag.
 */
package com.mirivel.wowo.android.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.OssUploadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.bither.util.NativeUtil;

public class UploadMediaListTask extends AsyncTask<List<ExtMedia>, Void, String> {

    private String TAG = "UploadMediaListTask";
    /**
     * Weak, so the task does not keep the host alive; cancel clears it, and no callbacks are made
     * after that.
     */
    private WeakReference<IUploadMediaTask> host;
    /**
     * When false, images keep quality 100 and are never recompressed.
     */
    private boolean needCompress;

    public UploadMediaListTask(IUploadMediaTask task, boolean needCompress) {
        this.host = new WeakReference<>(task);
        this.needCompress = needCompress;
    }

    /**
     * Interrupts the background thread and drops the host, so getHost returns null from then on.
     */
    public void cancel() {
        super.cancel(true);
        this.host = null;
    }

    private IUploadMediaTask getHost() {
        return host == null ? null : host.get();
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) {
            return;
        }
        if (getHost() != null)
            getHost().onPreExecute(this);
    }

    @Override
    protected void onPostExecute(String msg) {
        if (isCancelled()) {
            return;
        }
        if (getHost() != null)
            getHost().onPostExecute(this, msg == null, msg);
    }

    @Override
    @SafeVarargs
    protected final String doInBackground(List<ExtMedia>... params) {
        if (isCancelled()) {
            return ResponeErrorCode.getClientError();
        }
        // Only the first varargs list is used.
        List<ExtMedia> mediaList = params[0];
        Context context = MeiApplication.getContext();
        String errorMsg;
        String type;
        for (ExtMedia media : mediaList) {
            type = media.getType();
            // Reset for each item; it names the media kind for the failure message. Items already
            // uploaded are skipped.
            errorMsg = null;
            if (media.isUpload())
                continue;
            try {
                switch (type) {
                    case "image":
                        errorMsg = "图片";
                        String extension = ".jpeg";
                        String localPath = media.getPath();
                        // Random temporary JPEG path for the compressed copy; the finally below
                        // deletes it whether or not it was written.
                        String zipImagePath = FileUtils.getTempDir() + "/" + FileUtils.genRandomFileName(localPath, extension);
                        Bitmap bitmap = null;
                        try {
                            //压缩图片
                            bitmap = NativeUtil.getInstance().getSDCardImg(localPath);
                            int quality = 100;
                            if(needCompress){
                                File origin = new File(localPath);
                                quality = NativeUtil.measureQuality4Media(origin.length());
                            }
                            // Dimensions come from the decoded bitmap, so they stay unset if
                            // decoding returned null.
                            if (bitmap != null) {
                                media.setHeight(bitmap.getHeight());
                                media.setWidth(bitmap.getWidth());
                            }
                            // GIFs are never recompressed; other images are when quality is under
                            // 90, so a quality of 75 writes the JPEG copy and uploads that
                            // instead.
                            if (!localPath.endsWith(".gif") && !localPath.endsWith(".GIF") && quality < 0.9f * 100
                                    && bitmap != null) {
                                NativeUtil.compressBitmap(bitmap, quality, zipImagePath, true);
                                localPath = zipImagePath;
                            }
                        } catch (Exception | Error e) {
                            // 压缩失败时上传原图
                        } finally {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        bitmap = null;
                        try {
                            // If the host is gone by now, this item is left without a URL and the
                            // loop moves on to the next item.
                            if (getHost() == null)
                                break;
                            String imageKey = getHost().genOssImageKey(media);
                            OssUploadUtils.uploadImage(imageKey, localPath);
                            // The media URL is saved as the literal prefix plus the key, not as a
                            // full address.
                            media.setMediaUrl("{i8photo}/" + imageKey);
                            //获取文件字节容量
                            media.applyFileSize(localPath);
                        } finally {
                            new File(zipImagePath).delete();
                        }
                        break;
                    case "video":
                        errorMsg = "视频";
                        String videoImageKey;
                        String videoKey;
                        String coverImagePath = media.getCoverPath();
                        // A missing or invalid cover is replaced by a frame taken from the video,
                        // and the new path is saved on the media.
                        if (!FileUtils.checkFileValidity(coverImagePath)) {
                            coverImagePath = BitmapUtils.getVideoFramePath(media.getPath());
                            media.setCoverPath(coverImagePath);
                        }
                        // The cover is uploaded first; an exception there skips the video upload
                        // and fails the whole task.
                        videoImageKey = OssUploadUtils.genPublishShowImageKey(context, media.getCoverPath());
                        OssUploadUtils.uploadImage(videoImageKey, media.getCoverPath());
                        media.setCoverUrl("{i8photo}/" + videoImageKey);
                        videoKey = OssUploadUtils.genPublishShowVideoKey(context, media.getPath());
                        OssUploadUtils.uploadAudio(videoKey, media.getPath());
                        media.setMediaUrl("{i8audio}/" + videoKey);
                        //获取文件字节容量
                        media.applyFileSize(media.getPath());
                        break;
                    // Files use the same uploadAudio call and prefix as videos.
                    case "file":
                        errorMsg = "文件";
                        String fileKey = OssUploadUtils.genPublishShowFileKey(context, media.getPath());
                        OssUploadUtils.uploadAudio(fileKey, media.getPath());
                        media.setMediaUrl("{i8audio}/" + fileKey);
                        //获取文件字节容量
                        media.applyFileSize(media.getPath());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception ends the loop at this item and returns the kind name with a
                // network hint as the error.
                return errorMsg + "上传失败，请检查网络状态";
            }
        }
        return null;
    }

}
