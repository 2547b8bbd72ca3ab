/*
 * Maps a message key, either an IM element uuid or a remote URL, to the path of a locally
 * downloaded file, and stores each mapping as a MessageFileCache row in the app's LiteOrm
 * database. Lookups through get check the disk and drop rows whose file has gone, so callers only
 * get paths that existed when checked. getVoiceFile and getUrlFile try that cache first. On a miss
 * they fetch into a new temp file, save the mapping only after success, and then call
 * OnEvent.onSuccess. Failures reach OnEvent.onError with -1 for local errors or with the SDK's own
 * code.
 */
package com.tencent.qcloud.timchat.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.util.HttpDownloader;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.io.File;
import java.util.List;

public class MessageFileUtil {
    private static final String TAG = "MessageFileUtil";

    /**
     * Skips null caches and caches whose hasValue is false, so empty mappings are never written;
     * the value LiteOrm returns is only logged.
     */
    public static void save(MessageFileCache cache) {
        if (cache == null || !cache.hasValue()) {
            return;
        }
        long result = MeiApplication.getLiteDB().save(cache);
        LogUtils.v(TAG, "save result:" + result);
    }

    public static void delete(MessageFileCache cache) {
        if (cache == null || TextUtils.isEmpty(cache.getUuid())) {
            return;
        }
        // Deletes every row whose uuid matches, not just one, so duplicate mappings for the same
        // key are cleared together.
        WhereBuilder builder = WhereBuilder.create().where("uuid = ? ", new Object[]{cache.getUuid()});
        long result = MeiApplication.getLiteDB().delete(MessageFileCache.class, builder);
        LogUtils.v(TAG, "delete result:" + result);
    }


    /**
     * Returns the path of the first row for the key, or null when the key is empty, no row exists,
     * or that row's file is missing on disk.
     */
    public static String get(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        QueryBuilder<MessageFileCache> qb = QueryBuilder.create(MessageFileCache.class).where("uuid = ? ", new Object[]{uuid});
        List<MessageFileCache> list = MeiApplication.getLiteDB().query(qb);
        if (Utils.isEmpty(list)) {
            return null;
        }

        MessageFileCache cache = list.get(0);
        boolean exists = new File(cache.getPath()).exists();
        if (exists) {
            return cache.getPath();
        } else {
            // Removes all rows found for the key, not only the first, so a stale mapping is not
            // returned again and a later download can save a fresh one.
            MeiApplication.getLiteDB().delete(list);
            return null;
        }
    }

    /**
     * Keyed by the sound element's uuid. A cache hit calls back before this method returns; on a
     * miss the SDK writes the audio to a fresh temp path and the callback fires later.
     */
    public static void getVoiceFile(final TIMSoundElem elem, final OnEvent callback) {
        if (elem == null) {
            callback.onError(-1, "elem == null ");
            return;
        }
        final String uuid = elem.getUuid();
        String path = get(uuid);
        if (!TextUtils.isEmpty(path)) {
            callback.onSuccess(uuid, path);
            return;
        }
        final String newPath = FileUtil.getTempFile(FileUtil.FileType.AUDIO).getAbsolutePath();
        elem.getSoundToFile(newPath, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // Saving comes before the callback, so a lookup made from inside onSuccess already
                // finds the new path.
                MessageFileCache cache = new MessageFileCache(uuid, newPath);
                save(cache);
                callback.onSuccess(uuid, newPath);
            }
        });
    }

    /**
     * Delegates to getUrlFile with the URL itself as the cache key and a new audio temp path as
     * the destination.
     */
    public static void getVoiceFile(String url, OnEvent callback) {
        final String newPath = FileUtil.getTempFile(FileUtil.FileType.AUDIO).getAbsolutePath();
        getUrlFile(newPath, url, callback);
    }

    /**
     * 从远程获取文件
     *
     * @param newPath  本地路径
     * @param url      远程 url
     * @param callback 回调
     */
    public static void getUrlFile(final String newPath, final String url, final OnEvent callback) {

        // Only null fails here with -1; an empty URL passes, makes get return null, and so goes on
        // to the download.
        if (url == null) {
            callback.onError(-1, "文件路径无效");
            return;
        }

        String path = get(url);
        if (!TextUtils.isEmpty(path)) {
            callback.onSuccess(url, path);
            return;
        }

        // The download runs in AsyncTask's background thread and onPostExecute runs on the main
        // thread, so the cache write and the callback happen there, after this method has already
        // returned.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                boolean result = HttpDownloader.dowmloadFileFormServer(url, newPath);
                // A false result from the downloader becomes null, which onPostExecute routes to
                // the error branch.
                return result ? newPath : null;
            }

            @Override
            protected void onPostExecute(String path) {
                if (path != null) {
                    MessageFileUtil.save(new MessageFileCache(url, path));
                    callback.onSuccess(url, path);
                } else {
                    callback.onError(-1, "下载失败");
                }
            }
        }.execute();
    }

    /**
     * Returns the URL, not a local path, of the first image in the element's list whose type
     * equals the requested one, or null when elem is null or nothing matches.
     */
    public static String getImageFile(TIMImageElem elem, TIMImageType type) {
        if (elem == null) return null;
        List<TIMImage> list = elem.getImageList();
        for (TIMImage image : list) {
            if (image.getType() == type) {
                return image.getUrl();
            }
        }
        return null;
    }

    public static String getVideoCoverPath(TIMVideoElem elem) {
        return elem.getVideoPath();
    }

    /**
     * For cache hits both download methods invoke these callbacks synchronously, before returning
     * to the caller.
     */
    public interface OnEvent {
        /**
         * 成功
         *
         * @param uuid 回调对应 uuid
         * @param path 返回本地路径
         */
        void onSuccess(String uuid, String path);

        /**
         * 错误
         */
        void onError(int code, String msg);
    }
}
