// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMImageElem: a picture part of a message. The
// sender sets a local path; sending stores the file and fills the image list (Original, Large, Thumb).
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    String path;
    int level;
    final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 0 original, 1 high, 2 compressed (kept as given; the stand-in stores the file unchanged).
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
