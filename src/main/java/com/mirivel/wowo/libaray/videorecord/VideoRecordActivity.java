/*
 * Runs a hold-to-record video screen. The layout is inflated only after camera, audio and storage
 * permissions are granted. Pressing the shoot button starts MovieRecorderView recording, and
 * sliding the finger up more than 100 pixels arms a cancel. Releasing the button either discards
 * the clip through resetData or posts RECORD_FINISH to the handler, which opens a preview screen.
 * When the preview returns OK, a cover is generated and the resulting Video is passed back to the
 * caller. The flags isFinish and isTouchOnUpToCancel are shared by the touch listener, the handler
 * and the recorder callbacks.
 */
package com.mirivel.wowo.libaray.videorecord;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.photopicker.entity.Video;
import com.mirivel.wowo.libaray.photopicker.utils.MediaStoreHelper;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoRecordActivity extends LifeActivity implements
        EasyPermission.PermissionCallback, IVideoRecordEvent {

    /**
     * Message code sent from two places: on a long enough release, and from onRecordEnd when the
     * recorder stops by itself.
     */
    private final static int RECORD_FINISH = 101;
    private final static int REQ_CODE = 110;
    public static final String RESULT_DATA = "path";

    private MovieRecorderView movieRecorderView; //自定义的视频录制控件
    private Button buttonShoot;                 // 开始录制
    private   LineProgress progressVideo;                    //录制进度条
    /**
     * Set false on press and back to true on reset, finish or state save; finishActivity proceeds
     * only while it is true.
     */
    private boolean isFinish = true;               //是否摧毁当前界面的标识
    private float startY;                          //触屏的Y坐标
    /**
     * Written by ACTION_MOVE and read by the handler, so a RECORD_FINISH that arrives while the
     * finger is slid up discards the clip instead of finishing.
     */
    private boolean isTouchOnUpToCancel = false;   //手指上划取消
    private RelativeLayout rlBottomRoot;		//底部按钮背景视图

    private TextView textViewCountDown;        // 计时显示
    private ImageView mCountDownImg;

    private Disposable mSubscribe;	// 创建视频缩略图订阅

    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread, so
     * RECORD_FINISH is handled in order with touch events.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD_FINISH:
                    if (isTouchOnUpToCancel) {
// 删除视频;
                        resetData();
                    } else {
                        isFinish = true;
                        // 防止录制完成结果回调多次;
                        buttonShoot.setEnabled(false);
                        finishActivity();
                    }
                    break;
            }
        }
    };
    private TextView textViewUpToCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views stay null until permission is granted, which is why onSaveInstanceState checks
        // movieRecorderView for null.
        autoReqPermissions();
    }

    private void doPermissOpeartion() {
        setContentView(R.layout.activity_record_video);
        initView();
    }

    protected boolean autoReqPermissions() {
        // Returns true when the permissions are already held; otherwise a request is made and the
        // result arrives later in onPermissionGranted or onPermissionDenied under code 212.
        if (EasyPermission.autoReqPermissions(this, 212,
                getString(R.string.do_permission_notify,getString(R.string.permission_camera_with_audio)),
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                )) {
            doPermissOpeartion();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to EasyPermission, which calls back through the PermissionCallback
        // methods below.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 212:
                doPermissOpeartion();
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> list) {
        switch (requestCode) {
            case 212:
                // On denial the dialog's confirm action closes the screen, because recording
                // cannot continue without these permissions.
                DialogFactory.createSimpleDialog(VideoRecordActivity.this,
                        getString(R.string.please_allow_permission,getString(R.string.permission_camera_with_audio)),
                        (dialog) -> {
                            dialog.dismiss();
                            finish();
                    }).setConfirmBtnText(getString(R.string.word_ok)).show();
                break;
        }
    }

    public void initView() {
        movieRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        movieRecorderView.setIVideoRecordEvent(this);
        buttonShoot = (Button) findViewById(R.id.button_shoot);
        rlBottomRoot = (RelativeLayout) findViewById(R.id.rl_bottom_root);
        progressVideo = (LineProgress) findViewById(R.id.progressBar_loading);
        textViewCountDown = (TextView) findViewById(R.id.textView_count_down);
        textViewCountDown.setText("00:00");
        mCountDownImg = (ImageView) findViewById(R.id.count_down_img);
        textViewUpToCancel = (TextView) findViewById(R.id.cancel_notify_tv);
        // 添加宽高适配
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) movieRecorderView.getLayoutParams();
        // Gives the preview a 3:4 shape, for example a width of 1080 gives a height of 1440.
        layoutParams.height = width * 4 / 3;
        movieRecorderView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) rlBottomRoot.getLayoutParams();
        // The integer division runs first, so a width of 1000 gives 333 * 2 = 666, not 667.
        layoutParams2.height = width / 3 * 2;
        rlBottomRoot.setLayoutParams(layoutParams2);

        // 录制视频按钮被触摸的时候
        buttonShoot.setOnTouchListener((view,event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:  //按下开始
                    buttonShoot.setBackgroundResource(R.drawable.video_record_select_bg);
                    mCountDownImg.setBackgroundResource(R.drawable.video_record_select_bg);
                    textViewUpToCancel.setVisibility(View.VISIBLE);
                    // Marks a recording session as active, so later release or cancel paths know
                    // there is a clip to handle.
                    isFinish = false;
                    startY = event.getY();
                    //开始录制
                    movieRecorderView.record();
                    break;
                case MotionEvent.ACTION_MOVE:  // 移动手指
                    // The difference is positive when the finger moves up, because y decreases
                    // upward; more than 100 pixels arms the cancel.
                    if ((startY - event.getY() > 100)) {
                        isTouchOnUpToCancel = true;
                        // The text is only set when it changes, which avoids resetting it on every
                        // move event.
                        if (!"松开取消".equals(textViewUpToCancel.getText().toString())) {
                            textViewUpToCancel.setText("松开取消");
                        }
                    } else {
                        isTouchOnUpToCancel = false;
                        if (!"上移取消".equals(textViewUpToCancel.getText().toString())) {
                            textViewUpToCancel.setText("上移取消");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:    //主动抬起离开
                    buttonShoot.setBackgroundResource(R.drawable.video_record_normal_bg);
                    mCountDownImg.setBackgroundResource(R.drawable.video_record_normal_bg);
                    textViewUpToCancel.setVisibility(View.GONE);
                    if (startY - event.getY() > 100) { // 上移放弃视频;
                        // The reset is skipped when the session has already been finished or
                        // reset.
                        if (!isFinish) resetData();
                    } else if (movieRecorderView.getTimeCount() >= 20) {  // 合法录制时间后结束录像
                        handler.sendEmptyMessage(RECORD_FINISH);
                    } else {
                        resetData();
                        ToastUtil.refreshToast("录制时间必须大于2秒");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: // 移出取消
                    // A cancelled gesture always discards the clip.
                    resetData();
                    break;
            }
            return true;
        });
    }

    // 数据重置;
    private void resetData() {
        buttonShoot.setBackgroundResource(R.drawable.video_record_normal_bg);
        mCountDownImg.setBackgroundResource(R.drawable.video_record_normal_bg);
        // Deletes the partial file and stops the recorder, then reinitializes the camera below so
        // the next press can record again.
        IoUtils.deleteFile(movieRecorderView.getRecordFile());
        movieRecorderView.stop();
        isFinish = true;
        // Clears the bar to 0 out of 10.
        progressVideo.setProgress(0, 10);
        textViewCountDown.setText("00:00");
        buttonShoot.setEnabled(true);
        textViewUpToCancel.setVisibility(View.GONE);
        try {
            // 重新初始化摄像头
            movieRecorderView.initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stops an in-progress recording when the screen may be going away and marks the session
        // as ended.
        isFinish = true;
        if (movieRecorderView != null) {
            movieRecorderView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending cover subscription so its callbacks do not call setResult or finish on a
        // destroyed screen.
        if (mSubscribe != null && !mSubscribe.isDisposed()) {
            mSubscribe.dispose();
        }
        super.onDestroy();
    }

    //录制完成的时候回调
    private void finishActivity() {
        // The handler sets the flag just before calling this method, so the preview opens once per
        // finished recording.
        if (isFinish == true) {
            movieRecorderView.stop();
            Intent intent = new Intent(this, VideoPreviewActivity.class);
            // The preview receives the absolute file path under the same "path" key that
            // getResultData reads.
            intent.putExtra(RESULT_DATA, movieRecorderView.getRecordFile().getAbsolutePath());
            startActivityForResult(intent, REQ_CODE);
        }
    }

    public static String getResultData(Intent data) {
        // A null intent gives null instead of throwing.
        return data == null ? null : data.getStringExtra(RESULT_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            // The duration stored is the recorder's tick count, the same tenths of a second shown
            // by onRecordIng.
            String path = movieRecorderView.getRecordFile().getAbsolutePath();
            Video video = new Video();
            video.setPath(path);
            video.setDuration(movieRecorderView.getTimeCount());
            showDialog(); // 生成缩略图耗时;
            MediaStoreHelper.genVideoCover(getContext(), video)
                    .compose(RxUtils::toSimpleSingle)
                    .subscribe(new SingleObserver<Video>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable is kept so onDestroy can cancel cover generation.
                            mSubscribe = d;
                        }

                        @Override
                        public void onSuccess(Video video) {
                            dismissDialog();
                            // The caller receives the Video, including its generated cover, under
                            // the "SELECTED_VIDEO" key.
                            Intent intent = new Intent().putExtra("SELECTED_VIDEO", video);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                            if (e != null) {
                                e.printStackTrace();
                            }
                            ToastUtil.refreshToast("视频生成失败,请重试");
                            // Resets so the user can record again after the failure.
                            if (movieRecorderView != null) {
                                resetData();
                            }
                        }
                    });
        }
    }


    @Override
    public void onRecordIng(int timeCount, int timeMax) {
        progressVideo.setProgress(timeCount, timeMax);
        // Converts tenths to whole seconds, for example 75 becomes 7 and shows "00:07", while 123
        // becomes 12 and shows "00:12"; there is no minute rollover, so 600 shows "00:60".
        int time = timeCount / 10;
        if (time < 10) {
            textViewCountDown.setText("00:0" + time);
        } else {
            textViewCountDown.setText("00:" + time);
        }
    }

    @Override
    public void onRecordEnd(File recordFile) {
        // Routes the recorder's own stop through the same handler path, which respects the cancel
        // flag.
        handler.sendEmptyMessage(RECORD_FINISH);
    }

    @Override
    public void onRecordError(String content) {
        ToastUtil.refreshToast(content);
    }

    @Override
    public void onInitError(String content, Exception e) {
        ToastUtil.refreshToast(content);
    }
}
