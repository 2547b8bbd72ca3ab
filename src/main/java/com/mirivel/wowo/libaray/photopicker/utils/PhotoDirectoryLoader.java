/*
 * Configures a CursorLoader over MediaStore. One constructor queries images limited to JPEG, PNG
 * and optionally GIF, with bucket columns for grouping into directories. The other queries videos
 * with their duration and an optional single MIME filter. Both sort newest first, and CursorLoader
 * runs the query itself.
 */
package com.mirivel.wowo.libaray.photopicker.utils;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

/**
 * 从 MediaStore 读取图片或视频，按加入时间倒序。
 */
public class PhotoDirectoryLoader extends CursorLoader {

    /**
     * bucket_id and bucket_display_name let a caller group images into directories; the video
     * projection has no bucket columns.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            "bucket_id",
            "bucket_display_name",
            "date_added"
    };

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.VideoColumns.DURATION,
            "date_added"
    };

    /**
     * 图片：jpeg、png，showGif 时另含 gif。
     */
    public PhotoDirectoryLoader(Context context, boolean showGif) {
        super(context);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setProjection(IMAGE_PROJECTION);
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
        String mime = MediaStore.Images.Media.MIME_TYPE;
        if (showGif) {
            // Placeholders keep the MIME values out of the SQL text; the count of ? must match the
            // argument array, 4 with GIF and 3 without.
            setSelection(mime + "=? or " + mime + "=? or " + mime + "=? or " + mime + "=?");
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"});
        } else {
            setSelection(mime + "=? or " + mime + "=? or " + mime + "=?");
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/jpg"});
        }
    }

    /**
     * 视频；mimeType 非空时只取该类型（如 "video/mp4"），为空则取全部视频。
     */
    public PhotoDirectoryLoader(Context context, String mimeType) {
        super(context);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setProjection(VIDEO_PROJECTION);
        setSortOrder(MediaStore.Video.Media.DATE_ADDED + " DESC");
        // With an empty or null mimeType no selection is set, so every video row is returned.
        if (!TextUtils.isEmpty(mimeType)) {
            setSelection(MediaStore.Video.Media.MIME_TYPE + "=?");
            setSelectionArgs(new String[]{mimeType});
        }
    }
}
