/*
 * Factory methods that build MElement instances already tagged with an element type and the
 * matching adapter type: image with 7, link with 6, video with 10 and text with 5. Image elements
 * get their width and height by decoding the file through NativeUtil when those sizes are not
 * already known.
 */
package com.mirivel.wowo.android.ext.multitext;

import android.graphics.Bitmap;

import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.ext.multitext.mode.MText;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.util.FileUtils;

import net.bither.util.NativeUtil;

public class MElementInstanceHelp {

    // element type: 0 text, 1 image, 2 video, 3 link
    // adapter type: 5 text line, 6 link, 7 image, 10 video

    public static MElement createImagePathMElement(String path) {
        // Builds a local image element. The media url is cleared so that only the path identifies
        // the image, and the size comes from decoding the file. If decoding returns null, width
        // and height keep whatever genImageExt gave them.
        MElement mElement = new MElement();
        mElement.media = ExtMedia.genImageExt(path);
        mElement.media.setMediaUrl(null);
        Bitmap bitmap = NativeUtil.getInstance().getSDCardImg(path);
        if (bitmap != null) {
            mElement.media.setWidth(bitmap.getWidth());
            mElement.media.setHeight(bitmap.getHeight());
        }
        mElement.type = 1;
        mElement.setAdapterType(7);
        return mElement;
    }

    public static MElement createLinkMElement(String url) {
        MElement mElement = new MElement();
        mElement.media = ExtMedia.genLinkExt(url);
        mElement.type = 3;
        mElement.setAdapterType(6);
        return mElement;
    }

    public static MElement createNewLineMElement(String text) {
        // Matches createTextMElement but also sets needAutoFocus; it is the only factory here that
        // does.
        MElement mElement = new MElement();
        mElement.setAdapterType(5);
        mElement.type = 0;
        mElement.text = new MText();
        mElement.text.text = text;
        mElement.needAutoFocus = true;
        return mElement;
    }


    public static MElement createMediaMElement(ExtMedia extMedia) {
        MElement mElement = new MElement();
        // Switches on the media's type string. For "link", "image" and "video" it sets the codes;
        // any other string leaves them at MElement's defaults but still attaches the media. A null
        // extMedia or a null type string throws a NullPointerException.
        switch (extMedia.getType()) {
            case "link": {
                mElement.setAdapterType(6);
                mElement.type = 3;
            }
            break;
            case "image": {
                mElement.setAdapterType(7);
                mElement.type = 1;
                // Decodes only when a dimension is zero and the path points to a valid file, so
                // media whose size is already known skips the decode. The sizes are written back
                // onto extMedia itself, the same object the caller passed in.
                if ((extMedia.getWidth() == 0 || extMedia.getHeight() == 0)
                        && FileUtils.checkFileValidity(extMedia.getPath())) {
                    Bitmap bitmap = NativeUtil.getInstance().getSDCardImg(extMedia.getPath());
                    if (bitmap != null) {
                        extMedia.setWidth(bitmap.getWidth());
                        extMedia.setHeight(bitmap.getHeight());
                    }
                }
            }
            break;
            case "video": {
                mElement.setAdapterType(10);
                mElement.type = 2;
            }
            break;
        }
        mElement.media = extMedia;
        return mElement;
    }

    public static MElement createTextMElement(String text) {
        MElement mElement = new MElement();
        mElement.setAdapterType(5);
        mElement.type = 0;
        mElement.text = new MText();
        mElement.text.text = text;
        return mElement;
    }
}
