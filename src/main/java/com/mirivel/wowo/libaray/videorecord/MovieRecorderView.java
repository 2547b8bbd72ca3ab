/*
 * Hosts a full-size SurfaceView whose surface drives the camera: creation opens it and starts the
 * preview, destruction stops everything. record() hands the unlocked camera to a MediaRecorder
 * writing an MPEG-4 file. A main-thread Runnable then counts tenths of a second up to TIME_MAX,
 * reports each tick and ends the recording itself. stop() drops the recorder and releases the
 * camera, so the next preview needs initCamera() again.
 */
package com.mirivel.wowo.libaray.videorecord;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirivel.wowo.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 相机预览与录像（android.hardware.Camera + MediaRecorder）。录像时每 0.1 秒回调一次进度，到达
 * TIME_MAX 时自动结束并回调 onRecordEnd。没有可用摄像头或录像失败时通过 IVideoRecordEvent 报错。
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "MovieRecorderView";
    /**
     * 最长录制时间，单位 0.1 秒（15 秒）。
     */
    private static final int TIME_MAX = 150;
    private static final int TICK_MS = 100;

    private final SurfaceView mSurfaceView;
    private final SurfaceHolder mSurfaceHolder;
    /**
     * Bound to the main looper, so ticks and the progress and end callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mRecordFile;
    private int mTimeCount;
    private boolean mRecording;
    private IVideoRecordEvent mEvent;

    /**
     * Runs every TICK_MS while recording; the 150th run, about 15 s in, calls stop(), which frees
     * the camera before onRecordEnd is delivered.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) return;
            mTimeCount++;
            if (mEvent != null) mEvent.onRecordIng(mTimeCount, TIME_MAX);
            if (mTimeCount >= TIME_MAX) {
                stop();
                if (mEvent != null) mEvent.onRecordEnd(mRecordFile);
            } else {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    public void setIVideoRecordEvent(IVideoRecordEvent event) {
        mEvent = event;
    }

    /**
     * 打开后置摄像头并开始预览；打不开时回调 onInitError。
     */
    public void initCamera() throws IOException {
        // Releases any camera already held, so each surfaceCreated starts from a released camera.
        freeCamera();
        try {
            // With no id this opens the first back-facing camera. It returns null when there is
            // none and throws RuntimeException when the camera is busy or access is denied.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
            if (mEvent != null) mEvent.onInitError("无法打开摄像头", e);
            return;
        }
        if (mCamera == null) {
            if (mEvent != null) mEvent.onInitError("没有可用的摄像头", null);
            return;
        }
        // Turns the preview for portrait; setOrientationHint(90) in record gives the saved file
        // the same turn.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
    }

    /**
     * 开始录像到媒体目录下的新文件。
     */
    public void record() {
        if (mRecording) return;
        if (mCamera == null) {
            if (mEvent != null) mEvent.onRecordError("摄像头不可用");
            return;
        }
        mRecordFile = new File(FileUtils.getMediaDir(), FileUtils.getVideoFileUUIDName());
        mTimeCount = 0;
        try {
            // The camera must be unlocked before setCamera so the recorder can use it; freeCamera
            // locks it again.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // MediaRecorder needs sources, then output format, then encoders and file, then
            // prepare; a wrong order throws into the catch below.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(640, 480);
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "record", e);
            releaseRecorder();
            if (mEvent != null) mEvent.onRecordError("录像失败");
            return;
        }
        // Ticks start only after start() succeeded; the first comes 100 ms later.
        mRecording = true;
        mHandler.postDelayed(mTick, TICK_MS);
    }

    /**
     * 结束录像（未在录像时只释放录像器），之后需 initCamera 才能再次预览。
     */
    public void stop() {
        // Removing pending ticks first keeps a queued tick from running after the stop.
        mHandler.removeCallbacks(mTick);
        if (mRecording && mMediaRecorder != null) {
            try {
                // MediaRecorder.stop throws when no valid data was recorded, e.g. right after
                // start; the file is then unusable and is deleted.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop", e);
                if (mRecordFile != null) mRecordFile.delete();
                if (mEvent != null) mEvent.onRecordError("录像失败");
            }
        }
        mRecording = false;
        releaseRecorder();
        freeCamera();
    }

    public int getTimeCount() {
        return mTimeCount;
    }

    public File getRecordFile() {
        return mRecordFile;
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void freeCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                // Takes the camera back from the recorder before release; errors are only logged
                // so release still runs.
                mCamera.lock();
            } catch (RuntimeException e) {
                Log.w(TAG, "freeCamera", e);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            initCamera();
        } catch (IOException e) {
            if (mEvent != null) mEvent.onInitError("无法打开摄像头", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface ends any recording and frees the camera; the next surfaceCreated
        // reopens it.
        stop();
    }
}
