/*
 * A CursorLoader whose whole query is fixed in the constructor, so callers only supply a context;
 * each row carries the id, path, display name, size and modification time.
 */
package com.mirivel.wowo.android.ireader.utils.media;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 查询本机存储中的 txt 电子书文件（媒体库中 MIME 为 text/plain 或扩展名为 .txt 的文件），
 * 按修改时间从新到旧排列。
 */
public class LocalFileLoader extends CursorLoader {
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED
    };
    /**
     * Either condition is enough. SQLite's LIKE ignores ASCII case, so "%.txt" also matches paths
     * ending in .TXT.
     */
    private static final String SELECTION = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.DATA + " LIKE ?";
    private static final String[] SELECTION_ARGS = {"text/plain", "%.txt"};

    public LocalFileLoader(Context context) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, SELECTION, SELECTION_ARGS,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
    }
}
