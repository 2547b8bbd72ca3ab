/*
 * Reacts to the system's download-complete broadcast by looking the finished download up by id in
 * DownloadManager. If it succeeded and its file sits directly in the FM music directory, it logs
 * the file and shows a toast with the file name minus its extension. A missing id, service, row or
 * path, or a status other than success, ends the method quietly.
 */
package com.mirivel.wowo.android.fm.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirivel.wowo.android.fm.utils.FMFileUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;

import java.io.File;

/**
 * 下载完成的广播：下载到 FM 音乐目录（FMFileUtil.getMusicDir）的音频完成时提示用户。
 * 其他下载和其他广播不处理。
 */
public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) return;
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // -1 is the default passed to getLongExtra, so it means the broadcast carried no download
        // id.
        if (id == -1) return;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return;
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor == null || !cursor.moveToFirst()) return;
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (status != DownloadManager.STATUS_SUCCESSFUL || TextUtils.isEmpty(localUri)) return;
            String path = Uri.parse(localUri).getPath();
            if (path == null) return;
            File file = new File(path);
            File musicDir = new File(FMFileUtil.getMusicDir());
            // Only files whose parent directory is exactly the music directory count; a file in a
            // subfolder of it, or one with no parent, does not match.
            if (musicDir.getAbsolutePath().equals(file.getParentFile() == null ? null : file.getParentFile().getAbsolutePath())) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                LogUtils.v(TAG, "音频下载完成:" + path);
                // The title drops the last extension: "song.mp3" gives "song", while ".mp3" (dot
                // at 0) and "song" (no dot) stay whole.
                ToastUtil.refreshToast("《" + (dot > 0 ? name.substring(0, dot) : name) + "》下载完成");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "查询下载失败", e);
        } finally {
            // Closing in finally releases the cursor on every early return inside the try and
            // after an exception.
            if (cursor != null) cursor.close();
        }
    }
}
