// Stand-in for Google's CameraView sample library (com.google.android.cameraview.CameraView): plain
// stand-in. The camera is a device this build has none of: the view stays dark, start() opens
// nothing, and takePicture() delivers no picture (a camera that is not open takes none).
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";
    private final List<Callback> mCallbacks = new ArrayList<>();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public abstract static class Callback {
        /** Called with the JPEG data of a picture taken with takePicture(). */
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /** Opens the camera; there is none, so the view stays closed. */
    public void start() {
        Log.w(TAG, "no camera available");
    }

    public void stop() {
    }

    public void takePicture() {
        Log.w(TAG, "camera is not open; no picture taken");
    }
}
