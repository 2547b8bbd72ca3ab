/*
 * Turns a video picked through an Intent into an EditMedia. It reads the path, duration and id
 * from the content resolver row, takes a mini thumbnail and the pixel size, saves the thumbnail
 * under the image directory, and shows a toast instead of returning media when the clip is too
 * long or anything fails.
 */
package com.mirivel.wowo.mdeia;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.utils.IOUtils;
import com.mirivel.wowo.android.poster.bean.EditMedia;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 媒体文件 选择util
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";

    /**
     * Returns null when the cursor is null or empty, when the video exceeds ten minutes, or on any
     * exception; the cursor is closed in every case.
     */
    public static EditMedia getVideoFile(Context ctx, Intent data){
        EditMedia editMedia = null;
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            ContentResolver cr = ctx.getContentResolver();
            cursor = cr.query(uri,null,null,null,null);
            if(cursor!=null) {
                if (cursor.moveToFirst()) {
                    // The Images DATA constant is the shared _data column, so it also yields the
                    // file path of a video row.
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String height, width;
                    try {
                        mmr.setDataSource(filePath);
                        height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    } finally {
                        // Released in finally so the retriever is freed even when setDataSource
                        // throws on an unreadable path.
                        mmr.release();
                    }
                    // Duration is in milliseconds: 10*60*1000 = 600000, so a 600001 ms clip is
                    // rejected while exactly ten minutes is accepted.
                    if(duration>10*60*1000) {
                        ToastUtil.refreshToast(R.string.tip_video_lenght_to_long);
                    }else {
                        String imgPath = new File(FileUtils.getImageDir(), UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
                        saveFile(bitmap, imgPath);
                        editMedia = new EditMedia(imgPath, filePath, duration);
                        // The retriever returns dimensions as strings; they are converted with 0
                        // as the fallback value.
                        editMedia.width = NumberUtils.valueOf(width, 0);
                        editMedia.height = NumberUtils.valueOf(height, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.refreshToast(R.string.tip_select_video_unvalid);
        } finally {
            IOUtils.close(cursor);
        }
        return editMedia;
    }

    /**
     * Writes the bitmap as PNG at quality 100; failures, including a null bitmap, are only
     * printed, so the caller is not told.
     */
    private static void saveFile(Bitmap backmap,String filePath) {

        File savePath = new File(filePath);
        try (BufferedOutputStream os = new BufferedOutputStream(
                new FileOutputStream(savePath))) {
            backmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
