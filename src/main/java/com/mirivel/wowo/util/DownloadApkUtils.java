/*
 * Queues an installer download with the system DownloadManager into the app's external downloads
 * directory, then waits for the completion broadcast and opens the saved file with an install
 * intent. downloadApk enqueues the request and registers a receiver on the application context;
 * the receiver ignores other downloads, unregisters itself on the matching one and hands the id to
 * installApk, which checks the stored status before starting the installer. The failures handled
 * here end in the same manual-update toast.
 */
package com.mirivel.wowo.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Downloads a new version's installer in the background through the system download manager,
 * with its progress in the notification bar, and opens the installer when it has finished.
 */
public class DownloadApkUtils {

    private static final String TAG = "DownloadApkUtils";

    /**
     * @param title       通知栏标题
     * @param versionName 新版本名称, 用于安装包文件名
     * @param url         安装包下载地址
     */
    public static void downloadApk(Activity activity, String title, String versionName, String url) {
        // The application context outlives the activity, so the receiver registered on it survives
        // the activity being closed during the download.
        Context context = activity.getApplicationContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            ToastUtil.refreshToast("升级安装失败,请移至官网手动更新");
            return;
        }
        String fileName = "wowo_" + (versionName == null ? "new" : versionName) + ".apk";
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            // A file left from an earlier download of the same version is replaced.
            FileUtils.deleteFiledata(new File(dir, fileName).getAbsolutePath());
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(versionName);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification shows progress while running and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        // Final so the anonymous receiver can capture it.
        final long downloadId;
        try {
            // A failure to enqueue ends the update with the toast and registers no receiver.
            downloadId = manager.enqueue(request);
        } catch (Exception e) {
            LogUtils.e(TAG, "下载失败", e);
            ToastUtil.refreshToast("升级安装失败,请移至官网手动更新");
            return;
        }
        ToastUtil.refreshToast("正在后台下载新版本, 完成后自动安装");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The broadcast can belong to another download, so only this id is acted on.
                if (id != downloadId) {
                    return;
                }
                // Unregistering on the first match makes the install run once and frees the
                // receiver.
                ctx.unregisterReceiver(this);
                installApk(ctx, manager, downloadId);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion is sent by the system's download provider, another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static void installApk(Context context, DownloadManager manager, long downloadId) {
        String localUri = null;
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                // Only a successful download has a usable local file; failed or pending ones leave
                // localUri null.
                if (cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        if (localUri == null) {
            ToastUtil.refreshToast("升级安装失败,请移至官网手动更新");
            return;
        }
        // The local URI's path names the saved file; FileUtils.getUri then builds the URI handed
        // to the installer.
        File apkFile = new File(Uri.parse(localUri).getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the file through the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUtils.getUri(context, apkFile), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.refreshToast("升级安装失败,请移至官网手动更新");
        }
    }
}
