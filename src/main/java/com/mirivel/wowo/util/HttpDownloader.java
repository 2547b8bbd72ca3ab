/*
 * Performs blocking HTTP downloads over the shared OkHttp client, for general files and for app
 * installers. Both public entry points go through download, which writes the body to disk, reports
 * progress in KB and returns false on a non-success response. Only the installer path can be
 * cancelled through the static stopDown flag, which getFileFromServer resets when it starts. A
 * failed or cancelled installer download deletes its file, while dowmloadFileFormServer deletes
 * only when an IOException escapes.
 */
package com.mirivel.wowo.util;

import android.text.TextUtils;

import com.mirivel.wowo.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（同步执行，需在子线程调用）
 */
public class HttpDownloader {
    private static final String APK_DIR = "apk";
    /** 为 true 时正在进行的安装包下载会中止，getFileFromServer 返回 null */
    public static volatile boolean stopDown = false;

    /** 下载进度：max 与 count 的单位都是 KB */
    public interface IDownloadProgress {
        void setMax(int max);

        void setDownloadProgress(int count);
    }

    /** 下载到 path，成功返回 true */
    public static boolean dowmloadFileFormServer(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return false;
        try {
            return download(url, new File(path), null, false);
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
            return false;
        }
    }

    /**
     * 下载安装包到应用的 apk 目录，通过 progress 报告进度。
     * 下载被 stopDown 中止时返回 null。
     */
    public static File getFileFromServer(String url, IDownloadProgress progress) throws IOException {
        // Reset first, so a stop request left over from an earlier download does not cancel this
        // one.
        stopDown = false;
        File dir = new File(FileUtils.getBaseDir(), APK_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: ".../wowo.apk?t=1" gives "wowo.apk"; a last segment without ".apk" is replaced
        // by the URL's MD5 plus ".apk".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        if (!name.endsWith(".apk")) name = Md5Util.toMD5(url) + ".apk";
        File file = new File(dir, name);
        boolean done = download(url, file, progress, true);
        if (!done) {
            file.delete();
            return null;
        }
        return file;
    }

    /** 删除下载过的安装包 */
    public static void clearDownloadApkCache() {
        FileUtils.deleteFolderFile(new File(FileUtils.getBaseDir(), APK_DIR).getAbsolutePath(), false);
    }

    private static boolean download(String url, File file, IDownloadProgress progress, boolean stoppable) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        Response response = HttpUtils.get().getOkHttpClient().newCall(request).execute();
        InputStream in = null;
        OutputStream out = null;
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            long total = body.contentLength();
            if (progress != null) {
                // contentLength is -1 when the length is unknown, so max is clamped to 0; a
                // 1500-byte body gives max 1 by integer division.
                progress.setMax((int) Math.max(0, total / 1024));
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long read = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (stoppable && stopDown) {
                    // Returning here still runs the finally block, so the streams and the response
                    // are closed and the partly written file is left for the caller to delete.
                    return false;
                }
                out.write(buffer, 0, len);
                read += len;
                if (progress != null) {
                    progress.setDownloadProgress((int) (read / 1024));
                }
            }
            out.flush();
            return true;
        } finally {
            Utils.closeIO(in, out);
            response.close();
        }
    }
}
