/*
 * Static helpers that store picker options as Intent extras under fixed string keys; the reader
 * must use the same case-sensitive keys, including the lower-case "column".
 */
package com.mirivel.wowo.libaray.photopicker.utils;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {

    public static void setPhotoCount(Intent intent, int photoCount) {
        intent.putExtra("MAX_COUNT", photoCount);
    }

    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra("SHOW_CAMERA", showCamera);
    }


    /**
     * The same key is read from the loader args by PhotoDirLoaderCallbacks, where it defaults to
     * false.
     */
    public static void setShowGif(Intent intent, boolean showGif) {
        intent.putExtra("SHOW_GIF", showGif);
    }

    public static void setColumn(Intent intent, int column) {
        intent.putExtra("column", column);
    }

    public static void setSelected(Intent intent, ArrayList<String> selectedPaths) {
        intent.putExtra("ORIGINAL_PHOTOS", selectedPaths);
    }

}
