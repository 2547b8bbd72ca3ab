// Stand-in for the Qiniu short-video SDK's PLVideoFrame (com.qiniu.pili.droid.shortvideo): one frame
// taken from a video by PLMediaFile.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {

    private final Bitmap bitmap;
    private final int rotation;

    PLVideoFrame(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    /** Degrees the bitmap must be turned to be upright. */
    public int getRotation() {
        return rotation;
    }
}
