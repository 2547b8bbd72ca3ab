/*
 * Host callbacks for an upload AsyncTask: start, progress for each item, the final result with its
 * message, and the storage key for each image.
 */
package com.mirivel.wowo.android.callback;

import android.os.AsyncTask;

import com.mirivel.wowo.android.know.bean.ExtMedia;

public interface IUploadMediaTask {
    void onPreExecute(AsyncTask asyncTask);
    void onProgress(AsyncTask asyncTask, int index, boolean isSuccess, Exception e);
    void onPostExecute(AsyncTask asyncTask, boolean isSuccess, String msg);
    String genOssImageKey(ExtMedia media);
}
