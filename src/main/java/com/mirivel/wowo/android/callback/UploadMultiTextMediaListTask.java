/*
 * Uploads the media of a list of rich-text elements to object storage on a background thread and
 * reports the outcome to a weakly held host. doInBackground walks the elements in order and hands
 * each one to the static uploadMedia. That method may re-encode images, uploads the files and
 * writes the resulting URLs and sizes back onto the element's media. The first error string ends
 * the run, and onPostExecute treats a null result as success.
 */
package com.mirivel.wowo.android.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.OssUploadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.bither.util.NativeUtil;

public class UploadMultiTextMediaListTask extends AsyncTask<List<MElement>, Void, String> {

    private String TAG = "UploadMediaListTask";
    /**
     * Held weakly so a pending task does not keep the host alive; cancel clears it, after which
     * getHost returns null and no callbacks reach the host.
     */
    private WeakReference<IUploadMediaTask> host;
    private boolean needCompress;
    public UploadMultiTextMediaListTask(IUploadMediaTask host, boolean needCompress){
        this.host = new WeakReference<>(host);
        this.needCompress = needCompress;
    }

    private IUploadMediaTask getHost(){
        if(host != null){
            return host.get();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) {
            return;
        }
        if(getHost() != null){
            getHost().onPreExecute(this);
        }
    }

    /**
     * Interrupts the background work and drops the host, so later callbacks and image uploads find
     * no host.
     */
    public void cancel() {
        this.cancel(true);
        host = null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A cancelled task sends the host no result; a null result means every element was
        // uploaded or skipped, and a non-null one is the error message.
        if (isCancelled()) {
            return;
        }
        if(getHost() != null){
            getHost().onPostExecute(this, result == null, result);
        }
    }

    @Override
    protected String doInBackground(List<MElement> ...params) {
        if (isCancelled()) {
            return ResponeErrorCode.getClientError();
        }
        List<MElement> mediaList = params[0];

        Context context = MeiApplication.getContext();
        for(MElement element : mediaList){
            // Elements of type 0, or that fail checkValid, are skipped without any upload.
            if(element.type != 0 && element.checkValid()){
            }else{
                continue;
            }
            // getHost is read for each element; if the host is gone, image elements are decoded
            // and measured but not uploaded.
            String error = uploadMedia(getHost(), needCompress, context, element);
            // Stops at the first failure, so later elements in the list are left as they were.
            if(error != null){
                return error;
            }
        }
        return null;
    }

    /**
     * Returns null on success or when nothing was done, otherwise a message built from the media
     * kind plus a network hint; exceptions thrown during upload are caught here rather than passed
     * to the caller.
     */
    public static String uploadMedia(IUploadMediaTask task, boolean needCompress, Context context, MElement element){
        ExtMedia media = element.media;
        String type = media.getType();

        // Media already uploaded is left alone, so running the task again after a failure only
        // uploads what remains.
        if(media.isUpload()){
            return null;
        }
        String name = null;
        try {
            switch (type) {
                case "image": {
                    name = "图片";
                    String path = media.getPath();
                    String tempPath = FileUtils.getTempDir()+ "/" + FileUtils.genRandomFileName(path, ".jpeg");
                    Bitmap bitmap = null;
                    try {
                        bitmap = NativeUtil.getInstance().getSDCardImg(path);

                        // Quality 100 keeps the original file unchanged unless compression is
                        // requested.
                        int quality = 100;
                        if (needCompress) {
                            File file = new File(path);
                            quality = NativeUtil.measureQuality4Media(file.length());
                        }
                        if(bitmap != null) {
                            media.setHeight(bitmap.getHeight());
                            media.setWidth(bitmap.getWidth());
                        }
                        // GIFs are never re-encoded; other images are written as JPEG to a temp
                        // file only below quality 90. For example, if measureQuality4Media gives
                        // 70 for the file's length, the bitmap is compressed at 70 into tempPath
                        // and that file is uploaded instead.
                        if (!path.endsWith(".gif") && quality < 90 && bitmap != null) {
                            NativeUtil.compressBitmap(bitmap, quality, tempPath, true);
                            path = tempPath;
                        }
                    } catch (Exception | Error e) {
                        // fall back to uploading the original file
                    }finally {
                        // The decoded bitmap is only needed for dimensions and compression, so it
                        // is freed whether or not compression succeeded.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    if (task != null) {
                        String key = task.genOssImageKey(media);
                        OssUploadUtils.uploadImage(key, path);
                        // The stored URL is the storage key behind a placeholder prefix, and the
                        // size comes from the file actually uploaded, which may be the compressed
                        // copy.
                        media.setMediaUrl("{i8photo}/" + key);
                        media.applyFileSize(path);
                    }
                    break;
                }
                case "video": {
                    name = "视频";
                    // Without a usable cover file, a frame of the video is extracted to serve as
                    // its cover before both are uploaded.
                    if (!FileUtils.checkFileValidity(media.getCoverPath())) {
                        media.setCoverPath(BitmapUtils.getVideoFramePath(media.getPath()));
                    }
                    String coverKey = OssUploadUtils.genPublishShowImageKey(context, media.getCoverPath());
                    OssUploadUtils.uploadImage(coverKey, media.getCoverPath());
                    media.setCoverUrl("{i8photo}/" + coverKey);
                    String key = OssUploadUtils.genPublishShowVideoKey(context, media.getPath());
                    // Video content goes through the audio upload call and gets the matching audio
                    // URL prefix, as file content does below.
                    OssUploadUtils.uploadAudio(key, media.getPath());
                    media.setMediaUrl("{i8audio}/" + key);
                    media.applyFileSize(media.getPath());
                    break;
                }
                case "file":{
                    name = "文件";
                    String key = OssUploadUtils.genPublishShowFileKey(context, media.getPath());
                    OssUploadUtils.uploadAudio(key, media.getPath());
                    media.setMediaUrl("{i8audio}/" + key);
                    media.applyFileSize(media.getPath());
                }
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            return name + "上传失败，请检查网络状态";
        }
        return null;
    }
}
