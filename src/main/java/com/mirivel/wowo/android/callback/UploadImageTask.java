/*
 * Compresses and uploads a list of local images on a background AsyncTask, and reports the start,
 * each upload and the final list of remote URLs to an IAsyncTask callback. Each photo is decoded
 * into a bitmap and written to a temporary JPEG when the measured quality falls below 90. It is
 * then uploaded under a key chosen by the type argument. Failed photos are skipped and counted, so
 * the result list can be shorter than the input, and its order follows the successful uploads.
 */
package com.mirivel.wowo.android.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.OssUploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

public class UploadImageTask {

    public static void uploadImages(final Context context, final List<String> photos, final int type, final IAsyncTask callback) {
        new AsyncTask<Void, Void, ArrayList<String>>() {

            @Override
            protected void onPreExecute() {
                callback.onPreExecute(this);
            }

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                // Sized to the input, but it gains an entry only for each photo that uploads.
                ArrayList<String> imagePaths = new ArrayList<>(photos.size());
                int errorCount = 0;

                for (String photoPath : photos) {
                    File origin = new File(photoPath);
                    String localPath = photoPath;

                    // Temporary target for the compressed copy; it is used only when compression
                    // runs.
                    String zipImagePath = FileUtils.getTempDir() + "/" + FileUtils.genRandomFileName(localPath, ".jpeg");
                    Bitmap bitmap = null;
                    try {
                        //压缩图片
                        bitmap = NativeUtil.getInstance().getSDCardImg(photoPath);
                        // Quality is derived from the original file size; a value of 90 or more
                        // keeps the original file.
                        int quality = NativeUtil.measureQuality4Task(origin.length());
                        if (quality < 90) {
                            NativeUtil.compressBitmap(bitmap, quality, zipImagePath, true);
                            localPath = zipImagePath;
                        }

                    } catch (Exception e) {
                        // 压缩失败时, 过大的原图不上传
                        if (origin.length() >= 5 * 1024 * 1024) {
                            // When decoding or compressing fails, a file of 5 MB or more (5 * 1024
                            // * 1024 bytes) is dropped and counted as an error; smaller files are
                            // uploaded as they are.
                            ++errorCount;
                            localPath = null;
                        }
                    } finally {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    if (localPath != null) {
                        String imageKey = null;
                        // Type 1 takes a poster content key and type 2 takes a new question image
                        // key.
                        switch (type) {
                            case 1:
                                imageKey = OssUploadUtils.generatePosterContentKey(context);
                                break;
                            case 2:
                                imageKey = OssUploadUtils.genNewQuestionImageKey(context);
                                break;
                        }
                        try {
                            OssUploadUtils.uploadImage(imageKey, localPath);
                            // The result URL is the fixed host plus the key; progress always
                            // passes 0 as the percent.
                            imagePaths.add("https://photo.media-host.example/" + imageKey);
                            callback.onProgress(this, 0, true, null);
                        } catch (ClientException e) {
                            ++errorCount;
                            e.printStackTrace();
                            callback.onProgress(this, 0, false, e);
                        } catch (ServiceException e) {
                            ++errorCount;
                            e.printStackTrace();
                            callback.onProgress(this, 0, false, e);
                        }
                    }
                    FileUtils.delAppGenCacheFile(localPath);
                }
                if (errorCount != 0) LogUtils.v("UploadImageTask", "有图片上传失败,已自动过滤");
                System.gc();
                return imagePaths;
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                callback.onPostExecute(this, result);
            }
        }.execute();
    }

    public interface IAsyncTask {

        void onPreExecute(AsyncTask asyncTask);

        void onProgress(AsyncTask asyncTask, int percent, boolean isSuccess, Exception e);

        void onPostExecute(AsyncTask asyncTask, ArrayList<String> results);
    }
}
