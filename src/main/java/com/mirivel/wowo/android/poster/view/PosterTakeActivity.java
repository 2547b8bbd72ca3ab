/*
 * Camera screen for making a poster: it shows a CameraView preview and turns a photo, either taken
 * here or picked from the gallery, into a file path for PosterEditActivity. A taken picture's
 * bytes are written to a JPEG with a random UUID name on a lazily created background
 * HandlerThread, and the editor opens after the write. The preview starts in onResume only when
 * the camera permission check passes, stops in onPause, and is also started from the
 * permission-granted callback. onDestroy quits the background looper and drops the handler.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.cameraview.CameraView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionUtil;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.LifeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PosterTakeActivity extends LifeActivity implements View.OnClickListener, EasyPermission.PermissionCallback {

    private RelativeLayout mTopBar;
    private LinearLayout mTakenLl;
    private LinearLayout mLibraryLl;
    private CameraView mCameraView;
    /**
     * Created on the first picture by getBackgroundHandler and cleared in onDestroy.
     */
    private Handler mBackgroundHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_poster);
        initView();
    }

    private void initView() {
        mCameraView = findViewById(R.id.camera_view);
        mTopBar = findViewById(R.id.top_bar);
        mTakenLl = findViewById(R.id.taken_ll);
        mLibraryLl = findViewById(R.id.library_ll);
        mTakenLl.setOnClickListener(this);
        mLibraryLl.setOnClickListener(this);
        findViewById(R.id.take_v).setOnClickListener(this);
        findViewById(R.id.select_loc_iv).setOnClickListener(this);
        mCameraView.addCallback(new CameraView.Callback() {

            @Override
            public void onPictureTaken(CameraView cameraView, final byte[] data) {
                Log.d(TAG, "onPictureTaken " + data.length);
                // Writing the file runs on the background thread so the camera callback returns at
                // once.
                getBackgroundHandler().post(() -> {
                    File file = new File(FileUtils.getSaveImgDir(),
                            UUID.randomUUID().toString() + ".jpg");
                    // The name is a random UUID, so an existing file is only deleted if a name
                    // happens to repeat.
                    if (file.exists()) {
                        file.delete();
                    }
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();
                        // The editor opens only after the bytes are written and the stream is
                        // closed; then the media store is told about the new file.
                        toPosterEdit(file.getAbsolutePath());
                        Utils.notifyMediaUpdate(getContext(), file);
                    } catch (IOException e) {
                        // On a write failure no editor opens; the error is logged and a toast is
                        // shown.
                        Log.w(TAG, "Cannot write to " + file, e);
                        ToastUtil.refreshToast("图片选择失败,请重试");
                    } finally {
                        // This close matters when write threw before the close above.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                // Ignore
                            }
                        }
                    }
                });
            }

        });
    }

    private void toPosterEdit(String path) {
        PosterBean bean = new PosterBean();
        bean.setPoster(path);
        PosterEditActivity.toNative(this, bean);
    }

    /**
     * The thread is started once and reused for every picture, so writes are handled one at a time
     * in order.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview starts only when requestCamera returns true; otherwise onPermissionGranted
        // starts it after a grant.
        if (PermissionUtil.requestCamera(this)) {
            mCameraView.start();
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause so it is not held while the screen is in the
        // background.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            // quitSafely, available from API 18, lets messages already due run first, such as a
            // pending file write; plain quit drops all pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taken_ll:
                // The camera tab only changes the highlight, since this screen already shows the
                // camera.
                setClickView(v);
                break;
            case R.id.library_ll:
                setClickView(v);
                // Switches the highlight to the library tab before opening the library screen.
                ActivityUtils.startActivity(this, PosterLibraryActivity.class, 0, true);
                break;
            case R.id.take_v:
                mCameraView.takePicture();
                break;
            case R.id.select_loc_iv:
                // Opens the photo picker with no preselected paths and a limit of one image; the
                // result arrives in onActivityResult.
                PhotoPickUtils.startPick(this, new ArrayList<String>(), 1, false);
                break;
        }
    }

    /**
     * Exactly one tab is highlighted: the one clicked gets the selection drawable and the other
     * gets a transparent background.
     */
    private void setClickView(View v) {
        if (v == mLibraryLl) {
            mLibraryLl.setBackgroundResource(R.drawable.bg_poster_camear_select);
            mTakenLl.setBackgroundColor(0);
        } else {
            mTakenLl.setBackgroundResource(R.drawable.bg_poster_camear_select);
            mLibraryLl.setBackgroundColor(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> paths, boolean isOriginPic) {
                // An empty pick is ignored; otherwise only the first path goes to the editor.
                if (Utils.isEmpty(paths)) {
                    return;
                }
                toPosterEdit(paths.get(0));
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // For request code 212 the permission is checked again before the preview starts.
        if (requestCode == 212) {
            if(PermissionUtil.requestCamera(this)){
                mCameraView.start();
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 212) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_use_camera)));
        }
    }
}
