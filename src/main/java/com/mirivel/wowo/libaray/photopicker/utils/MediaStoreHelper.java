/*
 * Queries MediaStore through the activity's support LoaderManager and turns cursor rows into
 * PhotoDirectory lists that it hands to a PhotosResultCallback. For photos, rows are grouped by
 * bucket and are also all gathered into an "ALL" directory at index 0. For videos, only that one
 * "ALL" directory is built. genVideoCover is a separate step run on a chosen video. It reads the
 * video's real dimensions and finds or makes a cover image, filling in the fields that the video
 * listing leaves at 0 or at the video's own path.
 */
package com.mirivel.wowo.libaray.photopicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.utils.IOUtils;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.libaray.photopicker.entity.Video;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;

import io.reactivex.Single;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {
    private static final String TAG = "MediaStoreHelper";
    /**
     * Index into the ALL directory's paths whose entry becomes its cover, so the first row that
     * passes the checks supplies the cover.
     */
    public static final int INDEX_ALL_PHOTOS = 0;

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    public static void getPhotoDirs(FragmentActivity activity, Bundle args, PhotosResultCallback resultCallback) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // initLoader creates a loader only if none exists under id 0 in this activity. Otherwise
        // the existing loader is reused and onCreateLoader, the only reader of args, is not called
        // again.
        loaderManager.initLoader(0, args, new PhotoDirLoaderCallbacks(activity, resultCallback));
    }

    public static void loadMediaDia(FragmentActivity activity, Bundle args, boolean getVideo, boolean videoNeedThumbPath, PhotosResultCallback resultCallback) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // Photo and video loading share id 0, so within one activity a later call reuses whichever
        // loader was created first.
        loaderManager.initLoader(0, args,
                getVideo ? new VideoDirLoaderCallbacks(activity, videoNeedThumbPath, resultCallback) : new PhotoDirLoaderCallbacks(activity, resultCallback));
    }

    static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * Weak so that a pending load doesn't keep the activity alive; get() returns null once the
         * activity is collected.
         */
        private WeakReference<Context> context;
        private PhotosResultCallback resultCallback;

        public PhotoDirLoaderCallbacks(Context context, PhotosResultCallback resultCallback) {
            this.context = new WeakReference<>(context);
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // args must be non-null here. "SHOW_GIF" is the key PhotoPickerIntent.setShowGif
            // writes, and it defaults to false.
            return new PhotoDirectoryLoader(context.get(), args.getBoolean("SHOW_GIF", false));
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data == null) {
                return;
            }
            // Example: rows A (bucket 1), B (bucket 2) and C (bucket 1) give [ALL: A,B,C], [1:
            // A,C], [2: B], with buckets kept in first-seen order after ALL.
            List<PhotoDirectory> directories = new ArrayList<>();
            PhotoDirectory allPhotoDirectory = new PhotoDirectory();
            allPhotoDirectory.setName(context.get().getString(R.string.__picker_all_image));
            allPhotoDirectory.setId("ALL");

            while (data.moveToNext()) {
                int imageId = data.getInt(data.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketId = data.getString(data.getColumnIndex("bucket_id"));
                String name = data.getString(data.getColumnIndex("bucket_display_name"));
                String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));

                File file = new File(path);
                // A row whose file fails the validity check is left out of both its bucket and
                // ALL; the File object is used only in the log message.
                if (!FileUtils.checkFileValidity(path)) {

                    LogUtils.e(TAG, "不存在的文件:" + file);
                    continue;
                }

                PhotoDirectory directory = new PhotoDirectory();
                directory.setId(bucketId);
                directory.setName(name);

                // Membership is decided by PhotoDirectory.equals on a fresh instance that has only
                // id and name set. The first row seen for a bucket fixes its cover and date_added,
                // so cursor order decides both.
                if (!directories.contains(directory)) {
                    directory.setCoverPath(path);
                    directory.addPhoto(imageId, path);
                    directory.setDateAdded(data.getLong(data.getColumnIndex("date_added")));
                    directories.add(directory);
                } else {
                    directories.get(directories.indexOf(directory)).addPhoto(imageId, path);
                }

                allPhotoDirectory.addPhoto(imageId, path);
            }

            // The cover is set only when some photo passed, but ALL is inserted at index 0 even
            // when it is empty, so the list is never empty.
            if (allPhotoDirectory.getPhotoPaths().size() > 0) {
                allPhotoDirectory.setCoverPath(allPhotoDirectory.getPhotoPaths().get(INDEX_ALL_PHOTOS));
            }
            directories.add(0, allPhotoDirectory);

            if (resultCallback != null) {
                resultCallback.onResultCallback(directories);
            }
        }

        /**
         * Nothing needs releasing: the lists hold ids and strings read out of the cursor, not the
         * cursor itself.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    static class VideoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private WeakReference<Context> context;
        private PhotosResultCallback resultCallback;
        private boolean videoNeedThumbPath;

        public VideoDirLoaderCallbacks(Context context, boolean videoNeedThumbPath, PhotosResultCallback resultCallback) {
            this.context = new WeakReference<>(context);
            this.resultCallback = resultCallback;
            this.videoNeedThumbPath = videoNeedThumbPath;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Built from the context and an empty string, with args unread, so the bundle given to
            // loadMediaDia has no effect on video loading.
            return new PhotoDirectoryLoader(context.get(), "");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data == null) {
                return;
            }
            List<PhotoDirectory> directories = new ArrayList<>();
            PhotoDirectory allPhotoDirectory = new PhotoDirectory();
            allPhotoDirectory.setName(context.get().getString(R.string.__picker_video));
            allPhotoDirectory.setId("ALL");

            while (data.moveToNext()) {
                // Checked on every row, so an activity that has been collected ends the load
                // without the callback being invoked.
                if (context == null || context.get() == null) {
                    return;
                }

                Video video = new Video();

                int id = data.getInt(data.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String path = data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                int duration = data.getInt(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));

                // skip missing files, empty videos and covers generated into the media dir
                if (!FileUtils.checkFileValidity(path) || duration <= 0
                        || FileUtils.getMediaDir().equals(new File(path).getParent())) {
                    continue;
                }
                // Width and height start at 0 and the cover is the video's own path, and
                // genVideoCover later replaces all three. Length and duration both take the
                // MediaStore duration.
                video.setId(id);
                video.setPath(path);
                video.setCoverPath(path);
                video.setLength(duration);
                video.setHeight(0);
                video.setDuration(duration);
                video.setWidth(0);

                // Each remaining video goes only into ALL, so the delivered list holds exactly
                // this one directory.
                allPhotoDirectory.addPhoto(video);
            }

            if (allPhotoDirectory.getPhotoPaths().size() > 0) {
                allPhotoDirectory.setCoverPath(allPhotoDirectory.getPhotoPaths().get(INDEX_ALL_PHOTOS));
            }
            directories.add(0, allPhotoDirectory);

            if (resultCallback != null) {
                resultCallback.onResultCallback(directories);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Nothing runs until subscription. The whole body, including decoding and disk writes, then
     * runs on the subscribing thread unless the caller applies a scheduler. On success the same
     * Video instance is mutated and emitted.
     */
    public static Single<Video> genVideoCover(Context context, Video video) {
        return Single.create(emitter -> {
            LogUtils.v(TAG, "getPath:" + video.getPath() + " " + FileUtils.checkFileValidity(video.getPath()));
            int width = 0;
            int height = 0;
            boolean vertical = false;
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The URI is built from the application context; the context argument is used
                    // only for the thumbnail query and for saving the cover.
                    Uri uri = FileUtils.getUri(MeiApplication.getContext(), new File(video.getPath()));
                    retriever.setDataSource(MeiApplication.getContext(), uri);

                    height = NumberUtils.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                    width = NumberUtils.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                    // A rotation of "90" or "270" counts as vertical. The rotation key is read
                    // only on API 17 and up.
                    String rotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) : null;
                    vertical = "90".equals(rotation) || "270".equals(rotation);
                } catch (Exception e) {
                    e.printStackTrace();

                    PLMediaFile mf = new PLMediaFile(video.getPath());
                    width = mf.getVideoWidth();
                    height = mf.getVideoHeight();
                    vertical = (90 == mf.getVideoRotation() || 270 == mf.getVideoRotation());
                } finally {
                    retriever.release();
                }
            }

            // Dimensions are stored as displayed: a 1920x1080 stream tagged with rotation 90 ends
            // with width 1080 and height 1920.
            if (vertical) {
                int tmp = width;
                width = height;
                height = tmp;
            }

            String thumbPath = null;
            Cursor thumbCursor = null;
            // With id 0 the MediaStore lookup is skipped, and only frame extraction can supply a
            // cover.
            if (video.getId() != 0) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    // The returned bitmap is discarded. The call is made so that a thumbnail
                    // exists before the query below reads its file path; only the first matching
                    // row is used.
                    MediaStore.Video.Thumbnails.getThumbnail(contentResolver, video.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    String[] projection = new String[]{MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                    thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                            new String[]{video.getId() + ""}, null);
                    if (thumbCursor != null && thumbCursor.moveToNext()) {
                        thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closed after the try, so the cursor is released whether or not the query threw.
            IOUtils.close(thumbCursor);

            if (TextUtil.isEmpty(thumbPath)) {
                PLMediaFile mf = new PLMediaFile(video.getPath());
                int frameCount = mf.getVideoFrameCount(true);
                if (0 != frameCount) {
                    // the frame at index 1, or the only one
                    PLVideoFrame frame = mf.getVideoFrameByIndex(Math.min(frameCount - 1, 1), true);
                    if (frame != null) {
                        Bitmap bitmap = frame.toBitmap();
                        if (bitmap != null) {
                            String coverPath = FileUtils.getMediaDir() + "/" + FileUtils.getPhotoFileUUIDName();
                            // Success is taken from the boolean return value, since the completion
                            // listener does nothing.
                            if (ImageLoaderUtil.saveBitmapToSD(context, bitmap, coverPath, false, (success, path) -> {})) {
                                thumbPath = coverPath;
                            } else {
                                LogUtils.v(TAG, "生成封面图失败");
                            }
                        }
                    }
                }
            }

            LogUtils.v(TAG, "height:%s,width:%s,thumbPath:%s", height, width, thumbPath);
            // Width is not checked. A zero height or a missing cover rejects the video and leaves
            // it unmodified.
            if (0 == height || null == thumbPath) {
                emitter.onError(new Exception("无法选择该视频!"));
                return;
            }
            video.setHeight(height);
            video.setWidth(width);
            video.setCoverPath(thumbPath);
            emitter.onSuccess(video);
        });
    }
}
