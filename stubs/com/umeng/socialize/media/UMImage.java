// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): an image to share, by url or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends UMediaObject {

    private final Bitmap mBitmap;

    public UMImage(Context context, String url) {
        super(url);
        mBitmap = null;
    }

    /**
     * A bitmap image has no url, so toUrl returns null.
     */
    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        mBitmap = bitmap;
    }
}
