/*
 * Turns chat media into local files. getTempFile makes a uniquely named empty file under a chat
 * subfolder of the external cache, or of the internal cache when external storage is unavailable.
 * getFilePath maps a Uri to a readable path. For content Uris it first asks the media store for
 * the DATA column, and it copies the stream into a temp file of type FILE only when that path is
 * missing or is not a regular file. Both methods return null instead of throwing on failure.
 */
package com.tencent.qcloud.timchat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天文件工具
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    public enum FileType {
        IMG,
        AUDIO,
        VIDEO,
        FILE
    }

    /**
     * 在应用缓存目录的 chat 子目录下新建一个空的临时文件
     *
     * @return 创建失败时为 null
     */
    public static File getTempFile(FileType type) {
        // getExternalCacheDir returns null when shared storage is not mounted, hence the fallback
        // to the internal cache.
        File dir = MeiApplication.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = MeiApplication.getContext().getCacheDir();
        }
        dir = new File(dir, "chat");
        // The mkdirs result is ignored; if the folder still does not exist, createTempFile throws
        // IOException and null is returned.
        dir.mkdirs();
        String suffix;
        switch (type) {
            case IMG:
                suffix = ".jpg";
                break;
            case AUDIO:
                suffix = ".amr";
                break;
            case VIDEO:
                suffix = ".mp4";
                break;
            // FILE falls through to the .tmp suffix.
            default:
                suffix = ".tmp";
                break;
        }
        try {
            // The prefix is the lower-cased enum name, so AUDIO gives a name like audio123.amr;
            // createTempFile adds a random part so repeated calls do not collide.
            return File.createTempFile(type.name().toLowerCase(), suffix, dir);
        } catch (IOException e) {
            LogUtils.e(TAG, "getTempFile", e);
            return null;
        }
    }

    /**
     * Uri 对应的本地文件路径。媒体库的 content Uri 取其文件路径；取不到时把内容复制到临时文件。
     *
     * @return 失败时为 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // DATA may be absent or stale, so the path is accepted only if it names an existing
            // regular file.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // A provider that fails the query is logged, and the copy fallback runs.
            LogUtils.e(TAG, "query " + uri, e);
        }
        File file = getTempFile(FileType.FILE);
        if (file == null) {
            return null;
        }
        // Try-with-resources closes both streams on every exit, including the early null return.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "copy " + uri, e);
            // A partial copy is deleted so no truncated file is left behind.
            file.delete();
            return null;
        }
    }
}
