// Stand-in for the Qiniu short-video SDK's PLMediaFile (com.qiniu.pili.droid.shortvideo): reads a
// video's facts and frames through android.media.MediaMetadataRetriever instead of the native SDK.
// A file that cannot be read gives 0 for every value and no frames. Frames come out upright, so their
// rotation is 0.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

public class PLMediaFile {

    private static final String TAG = "PLMediaFile";
    private MediaMetadataRetriever mRetriever;

    public PLMediaFile(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mRetriever = retriever;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read " + path, e);
            release(retriever);
        }
    }

    private long metadata(int key) {
        if (mRetriever == null) {
            return 0;
        }
        try {
            String value = mRetriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getDurationMs() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoWidth() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoRotation() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /** The number of frames in the video (the retriever cannot count key frames alone). */
    public int getVideoFrameCount(boolean isKeyFrame) {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    /** The frame at index, or null. */
    public PLVideoFrame getVideoFrameByIndex(int index, boolean isKeyFrame) {
        if (mRetriever == null || index < 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = mRetriever.getFrameAtIndex(index);
        } catch (RuntimeException | LinkageError e) {
            // fall back to the frame at the index's time
        }
        if (bitmap == null) {
            int count = getVideoFrameCount(isKeyFrame);
            long timeMs = count > 0 ? getDurationMs() * index / count : 0;
            return getVideoFrameByTime(timeMs, isKeyFrame, 0, 0);
        }
        return new PLVideoFrame(bitmap, 0);
    }

    /** The frame at timeMs, scaled to fit width x height when both are positive; null if there is none. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean isKeyFrame, int width, int height) {
        if (mRetriever == null) {
            return null;
        }
        int option = isKeyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
        try {
            Bitmap bitmap = width > 0 && height > 0
                    ? mRetriever.getScaledFrameAtTime(timeMs * 1000, option, width, height)
                    : mRetriever.getFrameAtTime(timeMs * 1000, option);
            return bitmap == null ? null : new PLVideoFrame(bitmap, 0);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    public void release() {
        if (mRetriever != null) {
            release(mRetriever);
            mRetriever = null;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // already released
        }
    }
}
