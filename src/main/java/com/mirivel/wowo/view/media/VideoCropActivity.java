/*
 * Lets the user pick a time range of a local video and returns either the original file or a
 * clipped copy, described by an ExtMedia, to the caller through setResult. onCreate reads the
 * video and cover paths, initView wires the two range handles, the progress marker and the
 * thumbnail strip, and processData starts the preview, reads the duration, builds CropConfig and
 * the slice count, and starts PrecessFrameTask to fill the strip. Dragging a handle or scrolling
 * the strip maps pixel positions to mSelectedBeginMs and mSelectedEndMs through mSlicesTotalLength
 * and mDurationMs. The done button either returns the original or clips it with EpEditor, whose
 * callbacks post to mHandler. handleMessage then calls finishWithResult, which builds the ExtMedia
 * inside a Single and finishes the activity.
 */
package com.mirivel.wowo.view.media;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.bean.AppConfigBean;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.radius.RadiusFrameLayout;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.base.WeakHandler;
import com.mirivel.wowo.view.media.adapter.VideoCropFrameAdapter;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * WeakHandler.IHandle routes every message posted to mHandler into handleMessage, so editor
 * results, timer positions and the play-over check are all handled there.
 */
public class VideoCropActivity extends LifeActivity implements View.OnClickListener, WeakHandler.IHandle {

    private CropConfig mCropConfig;
    /**
     * These codes are Message.what values. Progress messages carry a percent in arg1, success and
     * failure messages carry the clip's output path in obj, and failure messages also carry an
     * error code in arg1.
     */
    private static final int WHAT_TRIM_PROGRESS = 100;//裁剪进度
    private static final int WHAT_TRIM_SUCCESS = 101;//裁剪成功．
    private static final int WHAT_TRIM_FAILED = 102;//裁剪失败．
    private static final int WHAT_TRIM_CANCEL = 103;//裁剪任务被删除．
    private static final int WHAT_PLAY_OVER_CHECK = 104;//播放结束检测．
    public static final int WHAT_UPDATE_PLAY_PROGRESS = 1005;//更新播放进度．
    /**
     * Also carries the self-rescheduling play-over check, which keeps running until onDestroy
     * clears all messages.
     */
    private WeakHandler<VideoCropActivity> mHandler;
    /**
     * Sent in arg1 of a failed-trim message and turned into a user message by formatErrorCode.
     */
    private static final int ERROR_MP4_PARSE_FAILED = 1003;//剪辑失败．
    /**
     * Read once, when the class is initialised; toNative4Result refuses to start the screen when
     * it is false.
     */
    public static final boolean SUPPORT_CROP = AppConfigUtils.get().getAppConfigBean().getSpaceStation().isSupportPlCrop();//当前服务支持裁剪．
    /**
     * Background of a side mask while its handle is away from the strip edge; COLOR_MASK_DISMISS
     * is used once a handle is pinned to its edge.
     */
    private static final int COLOR_MASK_SHOW = 0X88FFFFFF;//半透明白色
    private static final int COLOR_MASK_DISMISS = 0XFF000000;//暗黑色
    private VideoCropFrameAdapter mAdapter;
    private LinearLayoutManager mFrameLayout;
    private RecyclerView mRecyclerView;
    //原始的完整时长．
    private long mDurationMs;
    //最终的时间段．
    private long mSelectedBeginMs;
    private long mSelectedEndMs;
    private RadiusFrameLayout mHandlerLeft, mHandlerRight;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private View mLeftMaskView;
    private View mRightMaskView;
    private View mProcessView;
    private View mFrameRlView;//recyclerView的直接容器．
    private VideoView mPreview;
    private String mVideoPath;
    private PLMediaFile mMediaFile;
    private PLShortVideoTrimmer mShortVideoTrimmer;
    /**
     * Holds 5 only until processData replaces it with CropConfig.calcSliceCount, before the frame
     * task reads it.
     */
    private int mSliceCount = 5;
    /**
     * Full pixel width of the thumbnail strip (slice width times slice count), used as the divisor
     * when converting an x position to a fraction of the video. It stays 0 until the
     * PrecessFrameTask constructor calls measureSlices.
     */
    private int mSlicesTotalLength;
    private String mInitCoverPath;
    /**
     * Output path of the clip that is currently running. It is set to null on cancel, so results
     * for any other path are ignored in handleMessage.
     */
    private String mOutPutPath;
    private boolean isEditOk;
    private CustomProgressDialog mProgressDialog;
    /**
     * Lazily cached pixel width of the minimum trim duration; 0 means it has not been computed
     * yet.
     */
    private int mMinTrimWidth;
    private Timer mQueryPlayProgressTimer;
    /**
     * RecyclerView's private State, read by reflection because computeHorizontalScrollOffset needs
     * it; while it is null the scroll offset is taken as 0.
     */
    private RecyclerView.State mMeasureOffState;
    private Disposable mGenExtVideoSubscribe;
    /**
     * True while a finger is down on a handle or on the marker, which stops the timer from moving
     * the marker under the finger.
     */
    private boolean mIsProgressTouch = false;
    /**
     * Volatile because the Timer thread reads it to end its loop.
     */
    private volatile boolean mIsDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWindowStatusBarColor(0xFF000000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        // Must exist before processData, which posts the first play-over check to it.
        mHandler = new WeakHandler<>(this);
        mVideoPath = getIntentStringValue("videoPath");
        mInitCoverPath = getIntentStringValue("coverPath");
        initView();
        processData();
        // Runs after processData, because that is where mSelectedEndMs is set to the full
        // duration.
        updateRangeText();
    }

    /**
     * init UI
     */
    private void initView() {
        findViewById(R.id.done_tv).setOnClickListener(this);
        mFrameRlView = findViewById(R.id.frame_rl_view);
        mPreview = findViewById(R.id.video_play);
        mRecyclerView = findViewById(R.id.recycler_view);
        /**
         * 进行帧的curRange变更．
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling changes which time lies under the fixed handles, so the range is
                // recomputed and playback restarts from the new begin.
                calculateRange(true);
            }
        });

        mFrameLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mFrameLayout);
        // The adapter starts empty; PrecessFrameTask appends frames one at a time.
        mRecyclerView.setAdapter(mAdapter = new VideoCropFrameAdapter(getContext(), null));

        // Caps fling speed so the strip cannot be flung far in one gesture.
        fixRecyclerMaxFilling();
        mHandlerLeft = findViewById(R.id.handler_left);
        mHandlerRight = findViewById(R.id.handler_right);
        mStartTimeTv = findViewById(R.id.start_time_tv);
        mEndTimeTv = findViewById(R.id.end_time_tv);
        mLeftMaskView = findViewById(R.id.left_mask);
        mRightMaskView = findViewById(R.id.right_mask);
        mProcessView = findViewById(R.id.process_view);
        mHandlerLeft.setOnTouchListener(new BaseOnTouchListener() {
            @Override
            public void onHandleTouch(float fixTouchX, MotionEvent event) {
                // The left handle position is clamped first, then the range is recomputed from the
                // new position and played from its begin.
                updateHandlerLeftPosition(fixTouchX);
                calculateRange(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // While the finger is down, the marker is anchored just right of the left
                        // handle so it follows the drag. On release the anchor is removed and the
                        // marker is placed from the current playback position.
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProcessView.getLayoutParams();
                        rl.leftMargin = 0;
                        rl.addRule(RelativeLayout.RIGHT_OF, R.id.handler_left);
                        mProcessView.setLayoutParams(rl);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProcessView.getLayoutParams();
                        // RelativeLayout.removeRule only exists from API 17, so on older devices
                        // the anchor rule is left in place.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            rl.removeRule(RelativeLayout.RIGHT_OF);
                        }
                        mProcessView.setLayoutParams(rl);
                        updatePlayProgressState(mPreview.getCurrentPosition());
                        break;
                    }
                }
            }
        });

        mHandlerRight.setOnTouchListener(new BaseOnTouchListener() {
            @Override
            public void onHandleTouch(float fixTouchX, MotionEvent event) {
                updateHandlerRightPosition(fixTouchX);
                // Passing false makes play seek to one second before the selected end, previewing
                // the end of the range.
                calculateRange(false);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProcessView.getLayoutParams();
                        rl.leftMargin = 0;
                        rl.rightMargin = 0;
                        // The marker aligns to the right handle's left edge while that handle is
                        // dragged, with both margins cleared so the rule alone places it.
                        rl.addRule(RelativeLayout.ALIGN_LEFT, R.id.handler_right);
                        mProcessView.setLayoutParams(rl);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProcessView.getLayoutParams();
                        rl.rightMargin = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            rl.removeRule(RelativeLayout.ALIGN_LEFT);
                        }
                        mProcessView.setLayoutParams(rl);
                        updatePlayProgressState(mPreview.getCurrentPosition());
                        break;
                    }
                }

            }
        });
        mProcessView.setOnTouchListener(new BaseOnTouchListener() {
            @Override
            public void onHandleTouch(float fixTouchX, MotionEvent event) {
                // Dragging the marker clamps it between the handles and seeks the preview to the
                // matching time.
                updateProgressPosition(fixTouchX);
                calcPlayRange();
            }
        });
    }

    /**
     * Shared touch handling for both handles and the marker: it converts the touch to a
     * handle-centred parent x, runs the subclass logic, and pauses or resumes the play-over check.
     */
    abstract class BaseOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean up = event.getAction() == MotionEvent.ACTION_UP;
            mIsProgressTouch = !up;
            // view.getX() plus event.getX() turns the view-local touch into parent coordinates,
            // and fixTouchX subtracts half a handle width. Example: view at x 100, touch at 10,
            // 16dp = 48px gives 86.
            float fixTouchX = fixTouchX(view.getX() + event.getX());
            onHandleTouch(fixTouchX, event);
            // The check is cancelled during the drag and rescheduled 200 ms after the finger
            // lifts.
            toggleCheckoutPlayOver(up);
            // Returning true keeps MOVE and UP events coming to this view.
            return true;
        }

        public abstract void onHandleTouch(float fixTouchX, MotionEvent event);
    }

    /**
     * 根据当前滑块的位置计算当前播放位置等。
     */
    private void calcPlayRange() {
        // The reflected State is looked up once and cached; a failure is only printed.
        if (mMeasureOffState == null) {
            try {
                Field mRecycler = mRecyclerView.getClass().getDeclaredField("mState");
                mRecycler.setAccessible(true);
                mMeasureOffState = (RecyclerView.State) mRecycler.get(mRecyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int scrollX = mMeasureOffState == null ? 0 : mFrameLayout.computeHorizontalScrollOffset(mMeasureOffState);
        // Subtracts 16dp, the left handle width, so x is measured from the strip start, then adds
        // the strip scroll.
        float progressX = mProcessView.getX() - getProgressRealWidth() + scrollX;//计算出当前播放画面应该显示的时刻．
        // Example: progressX 250 on a 1000 px strip of a 20000 ms video gives 0.25 × 20000 = 5000
        // ms.
        long seekTo = (long) (clamp(progressX * 1.0f / mSlicesTotalLength) * mDurationMs);
        mPreview.seekTo((int) (seekTo));
        mPreview.start();
    }


    private float fixTouchX(float touchX) {
        return touchX - getDragViewWidth() / 2;
    }

    private int getDragViewWidth() {
        return DisplayUtil.dip2px(getContext(), 16);
    }

    /**
     * Treats the container width minus two handle widths as the whole duration. Example: 1080 − 96
     * = 984 px, 30000 ms video, 3000 ms minimum gives 98 px. A result of 0 is recomputed on the
     * next call, and mCropConfig must already be set.
     */
    private int getMinTrimWidth() {
        if (mMinTrimWidth == 0) {
            mMinTrimWidth = (int) (((mFrameRlView.getWidth() - getDragViewWidth() * 2) * 1.0f) / (mDurationMs * 1.0f) * mCropConfig.minTrimDuration);
        }
        return mMinTrimWidth;
    }

    //更新左边滑块的位置
    private void updateHandlerLeftPosition(float touchMarginLeft) {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
        if (mHandlerLeft.getWidth() + touchMarginLeft > mHandlerRight.getX() - getMinTrimWidth()) {
            rl.leftMargin = (int) (mHandlerRight.getX() - mHandlerLeft.getWidth() - getMinTrimWidth());
        } else if (touchMarginLeft < 0) {
            rl.leftMargin = 0;
            mLeftMaskView.setBackgroundColor(COLOR_MASK_DISMISS);
        } else {
            rl.leftMargin = (int) touchMarginLeft;
            mLeftMaskView.setBackgroundColor(COLOR_MASK_SHOW);
        }
        mHandlerLeft.setLayoutParams(rl);
    }

    /**
     * Switches the handle from parent-right to parent-left alignment, so leftMargin places it in
     * the same coordinates as the left handle; addRule with 0 clears the right-alignment rule.
     */
    private void updateHandlerRightPosition(float touchMarginRight) {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Keeps at least the minimum trim width between the left handle's right edge and this
        // handle.
        if (touchMarginRight < mHandlerLeft.getX() + mHandlerLeft.getWidth() + getMinTrimWidth()) {
            rl.leftMargin = (int) (mHandlerLeft.getX() + mHandlerLeft.getWidth() + getMinTrimWidth());
        } else if (touchMarginRight + mHandlerRight.getWidth() / 2 > mFrameRlView.getWidth() - mHandlerRight.getWidth() / 2) {
            rl.leftMargin = mFrameRlView.getWidth() - mHandlerRight.getWidth();
            mRightMaskView.setBackgroundColor(COLOR_MASK_DISMISS);
        } else {
            mRightMaskView.setBackgroundColor(COLOR_MASK_SHOW);
            rl.leftMargin = (int) touchMarginRight;
        }
        mHandlerRight.setLayoutParams(rl);
    }

    /**
     * Keeps the marker between the left handle's right edge and the right handle's left edge, less
     * the marker's own 3dp width.
     */
    private void updateProgressPosition(float touchMarginRight) {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProcessView.getLayoutParams();
        if (touchMarginRight < mHandlerLeft.getX() + mHandlerLeft.getWidth()) {
            rl.leftMargin = (int) (mHandlerLeft.getX() + mHandlerLeft.getWidth());
        } else if (touchMarginRight + getProgressWidth() > mHandlerRight.getX()) {
            rl.leftMargin = (int) (mHandlerRight.getX() - getProgressWidth());
        } else {
            rl.leftMargin = (int) touchMarginRight;
        }
        mProcessView.setLayoutParams(rl);
    }

    private int getProgressWidth() {
        return DisplayUtil.dip2px(getContext(), 3);
    }

    private int getProgressRealWidth() {
        return DisplayUtil.dip2px(getContext(), 16);
    }

    /**
     * Writes RecyclerView's private fling cap through reflection, setting it to 20dp worth of
     * pixels per second; if the field is missing, the default cap stays.
     */
    private void fixRecyclerMaxFilling() {
        try {
            Field fMaxFlingVelocity = mRecyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            fMaxFlingVelocity.setAccessible(true);
            int newMaxFlingVelocity = DisplayUtil.dip2px(getContext(), 20);
            fMaxFlingVelocity.set(mRecyclerView, newMaxFlingVelocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置是否开始闭环检测．
     *
     * @param check
     */
    private void toggleCheckoutPlayOver(boolean check) {
        // Any pending check is dropped first, so repeated calls never leave two checks scheduled.
        mHandler.removeMessages(WHAT_PLAY_OVER_CHECK);
        if (check)
            mHandler.sendEmptyMessageDelayed(WHAT_PLAY_OVER_CHECK, 200L);
    }

    /**
     * Both handle x positions plus the scroll are divided by the strip length, clamped to 0..1 and
     * scaled by the duration. Example: 1000 px strip, no scroll, left x 0, right x 548 with width
     * 48 and 20000 ms gives 0 to 10000 ms. The labels are then refreshed and playback restarts.
     */
    private void calculateRange(boolean fromBegin) {
        if (mMeasureOffState == null) {
            try {
                Field mRecycler = mRecyclerView.getClass().getDeclaredField("mState");
                mRecycler.setAccessible(true);
                mMeasureOffState = (RecyclerView.State) mRecycler.get(mRecyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int scrollX = mMeasureOffState == null ? 0 : mFrameLayout.computeHorizontalScrollOffset(mMeasureOffState);
        float begin = (mHandlerLeft.getX() + scrollX) * 1.0f / (mSlicesTotalLength);
        float end = (mHandlerRight.getX() + scrollX - mHandlerRight.getWidth()) * 1.0f / (mSlicesTotalLength);
        begin = clamp(begin);
        end = clamp(end);
        mSelectedBeginMs = (long) (begin * mDurationMs);
        mSelectedEndMs = (long) (end * mDurationMs);
        updateRangeText();
        play(fromBegin);
    }

    private void updatePlayProgressState(int curProgress) {
        // The inverse of calculateRange, done in long arithmetic: 5000 ms of 20000 ms on a 1000 px
        // strip gives 250 px. 16dp is then added so the position skips the left handle.
        long curX = (long) mSlicesTotalLength * curProgress / mDurationMs;
        LogUtils.v(TAG, "curProgress/totalProgress:  %s,%s", curProgress, mDurationMs);
        LogUtils.v(TAG, "curX/totalX:  %s,%s", curX, mSlicesTotalLength);
        updateProgressPosition((float) (curX + DisplayUtil.dip2px(getContext(), 16)));
    }


    private void updateRangeText() {
        mStartTimeTv.setText(formatTime(mSelectedBeginMs));
        mEndTimeTv.setText(formatTime(mSelectedEndMs));
    }

    /**
     * Formats as minutes and seconds with no hour field, so 125000 ms gives 02:05 and 3725000 ms
     * gives 62:05.
     */
    private String formatTime(long ms) {
        return String.format(Locale.CHINA, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(ms),
                (TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))));
    }

    private void processData() {
        mPreview.setVideoPath(mVideoPath);
        // When playback completes, it restarts from the selected begin, which loops the preview.
        mPreview.setOnCompletionListener(mediaPlayer -> play(true));
        mPreview.start();
        // The first play-over check runs after one second; after that, each check schedules the
        // next one 200 ms later.
        mHandler.sendEmptyMessageDelayed(WHAT_PLAY_OVER_CHECK, 1000L);
        mShortVideoTrimmer = new PLShortVideoTrimmer(this, mVideoPath, new File(FileUtils.getMediaDir(), FileUtils.getVideoFileUUIDName()).getAbsolutePath());
        mMediaFile = new PLMediaFile(mVideoPath);
        // The full length is the initial end, so begin 0 with end equal to the duration is the
        // untouched state that onClick tests for.
        mDurationMs = mMediaFile.getDurationMs();
        mSelectedEndMs = mDurationMs;
        // applyDefault reads mDurationMs, so it must run after the duration is known.
        mCropConfig = new CropConfig().applyDefault();
        mSliceCount = mCropConfig.calcSliceCount(mDurationMs);
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setOnCancelListener(dialogInterface -> {
            mShortVideoTrimmer.cancelTrim();
            // EpEditor cannot be stopped: the running clip is dropped, so its outcome is ignored.
            mOutPutPath = null;
        });
        // The task constructor reads mCropConfig and mAdapter, so it has to start after both
        // exist.
        new PrecessFrameTask(this).execute();
        mQueryPlayProgressTimer = new Timer();
        // Each position goes to handleMessage in arg1, which moves the marker unless a touch is in
        // progress.
        mQueryPlayProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The task loops on the Timer thread until the activity is finishing or
                    // destroyed, posting the position about every 200 ms.
                    while (!isFinishing() && !mIsDestroyed) {
                        if (!mIsProgressTouch) {
                            int curPos = mPreview.getCurrentPosition();
                            Message.obtain(mHandler, WHAT_UPDATE_PLAY_PROGRESS, curPos, 0).sendToTarget();
                        }
                        SystemClock.sleep(200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500, 200);
    }


    /**
     * Clamps to 0..1, so infinite fractions become 0 or 1; NaN passes through and becomes 0 ms
     * when it is multiplied and cast.
     */
    private float clamp(float toValue) {
        if (toValue < 0) {
            return 0.0f;
        } else if (toValue > 1) {
            return 1.0f;
        }
        return toValue;
    }

    private void play(boolean startPos) {
        if (mPreview != null) {
            // With startPos false, it seeks 1000 ms before the selected end; for example, an end
            // of 10000 seeks to 9000.
            mPreview.seekTo(startPos ? (int) mSelectedBeginMs : (int) mSelectedEndMs - 1000);
            mPreview.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null && mPreview.isPlaying()) mPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPreview != null && !mPreview.isPlaying()) mPreview.start();
    }

    /**
     * Returns without starting anything when cropping is off or the file check fails, so the
     * caller then gets no result.
     */
    public static void toNative4Result(Activity activity, String videoPath, String coverPath, int requestCode) {
        if (!SUPPORT_CROP || !FileUtils.checkFileValidity(videoPath)) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, VideoCropActivity.class)
                .putExtra("coverPath", coverPath)
                .putExtra("videoPath", videoPath), requestCode);
    }

    /**
     * Holds the trim limits and thumbnail sizing taken from the app's space-station config.
     */
    private class CropConfig {
        /**
         * 最小的裁剪时间．
         */
        private long minTrimDuration;
        private long maxTrimDuration;
        /**
         * Milliseconds of video per thumbnail, equal to the maximum trim duration divided by the
         * minimum slice count.
         */
        private int keySliceDuration;
        private int mFrameSize;
        private int minSliceCount;


        /**
         * Example: a 60000 ms maximum gives 12000 ms per slice, so a 30000 ms video gets max(5, 2)
         * = 5 slices and a 120000 ms video gets 10. A maximum under 5 ms makes the key 0, so the
         * minimum count is used.
         */
        private int calcSliceCount(long duration) {
            // 未配置最大裁剪时长时使用最少帧数
            if (keySliceDuration <= 0) {
                return minSliceCount;
            }
            int column = (int) (duration / keySliceDuration);
            return Math.max(minSliceCount, column);
        }

        private CropConfig applyDefault() {
            AppConfigBean.SpaceStation spaceStation = AppConfigUtils.get().getAppConfigBean().getSpaceStation();
            // Capped at the video length, so a short video's minimum trim is the whole video.
            minTrimDuration = Math.min(mDurationMs, spaceStation.getMinVideoTrimDuration());
            maxTrimDuration = spaceStation.getMaxVideoTrimDuration();
            minSliceCount = 5;
            keySliceDuration = (int) (maxTrimDuration / minSliceCount);
            // Square thumbnail side: the screen width less 82dp, split five ways. Example: 1080 −
            // 246 = 834, divided by 5 gives 166 px. More than five slices make the strip wider
            // than this and scrollable.
            mFrameSize = (DisplayUtil.getScreenWidth(MeiApplication.getContext()) - DisplayUtil.dip2px(MeiApplication.getContext(), 82)) / minSliceCount;
            return this;
        }


    }


    private void measureSlices(int sliceWidth) {
        mSlicesTotalLength = sliceWidth * mSliceCount;
    }

    @Override
    public void onClick(View v) {
        if (R.id.done_tv == v.getId()) {
            // Exact equality with the untouched range. Any handle move that changes either value
            // takes the clipping path.
            if (mSelectedBeginMs == 0 && mSelectedEndMs == mDurationMs) {
                //不需要裁剪视频.
                long maxVideo = AppConfigUtils.get().getAppConfigBean().getSpaceStation().getMaxVideoTrimDuration();
                // A maximum of 0 means there is no length limit.
                if (maxVideo != 0 && mDurationMs > maxVideo) {
                    ToastUtil.refreshToast(String.format("视频时长不能超出%s", JCUtils.stringForTime4Tip((int) maxVideo)));
                    return;
                }
                finishWithResult(mVideoPath, false);
            } else {
                mProgressDialog.show();
                // Each attempt gets a fresh path. The local copy is what the callbacks report, so
                // a cancelled or older clip cannot match mOutPutPath.
                mOutPutPath = new File(FileUtils.getMediaDir(), FileUtils.getVideoFileUUIDName()).getAbsolutePath();
                String outPutPath = mOutPutPath;
                EpVideo epVideo = new EpVideo(mVideoPath);
                // Start and length are passed in whole seconds through integer division: begin
                // 2500 and end 9800 clip from 2 s for 7 s.
                epVideo.clip(mSelectedBeginMs / 1000, (mSelectedEndMs - mSelectedBeginMs) / 1000);
                EpEditor.exec(epVideo, new EpEditor.OutputOption(outPutPath), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // A reported success whose file fails the validity check is handled as a
                        // failure.
                        if (FileUtils.checkFileValidity(outPutPath)) {
                            // Editor callbacks only post to mHandler, so result and dialog
                            // handling run on the main thread. Each carries its clip's output
                            // path, by which a cancelled clip is told apart.
                            Message.obtain(mHandler, WHAT_TRIM_SUCCESS, outPutPath).sendToTarget();
                        } else {
                            onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Message.obtain(mHandler, WHAT_TRIM_FAILED, ERROR_MP4_PARSE_FAILED, 0, outPutPath).sendToTarget();
                    }

                    @Override
                    public void onProgress(float progress) {
                        LogUtils.v(TAG, "onProgress:" + progress);
                        // The editor's progress is multiplied by 100 and truncated for the dialog.
                        Message.obtain(mHandler, WHAT_TRIM_PROGRESS, (int) (progress * 100), 0).sendToTarget();
                    }
                });
            }
        }
    }

    private void finishWithResult(String videoPath, boolean cropped) {
        isEditOk = true;
        // The dialog is forced to 100% when no clip was run, so the untrimmed path still shows
        // progress while the result is built.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            mProgressDialog.setProgress(100);
        }
        if (FileUtils.checkFileValidity(videoPath)) {
            // Collects the path, duration, cover and display size of the final file. The
            // Disposable is kept so onDestroy can dispose it.
            mGenExtVideoSubscribe = Single.create((SingleOnSubscribe<ExtMedia>) emitter -> {
                ExtMedia extVideoInfo = new ExtMedia();
                extVideoInfo.setType("video");
                extVideoInfo.setPath(videoPath);
                PLMediaFile finalFileFrame = new PLMediaFile(videoPath);
                extVideoInfo.setLength(finalFileFrame.getDurationMs());
                //未裁剪时优先使用初始的封面帧．
                if (cropped || !FileUtils.checkFileValidity(mInitCoverPath)) {
                    int videoFrameCount = finalFileFrame.getVideoFrameCount(true);
                    if (videoFrameCount != 0) {
                        //有第二帧时选用第二帧
                        int index = Math.min(videoFrameCount - 1, 1);
                        PLVideoFrame videoFrame = finalFileFrame.getVideoFrameByIndex(index, true);
                        if (videoFrame != null) {
                            Bitmap bitmap = videoFrame.toBitmap();
                            if (bitmap != null) {
                                String coverPath = FileUtils.getMediaDir() + "/" + FileUtils.getPhotoFileUUIDName();
                                // Only the boolean return is used; if saving fails, the cover path
                                // stays unset.
                                if (ImageLoaderUtil.saveBitmapToSD(getContext(), bitmap, coverPath, false, (isOk, msg) -> {
                                })) {
                                    extVideoInfo.setCoverPath(coverPath);
                                }
                            }
                        }
                    }
                } else {
                    extVideoInfo.setCoverPath(mInitCoverPath);
                }

                // Width and height are swapped for a rotation of 90 or 270.
                if (90 == finalFileFrame.getVideoRotation() || 270 == finalFileFrame.getVideoRotation()) {
                    extVideoInfo.setWidth(finalFileFrame.getVideoHeight());
                    extVideoInfo.setHeight(finalFileFrame.getVideoWidth());
                } else {
                    extVideoInfo.setWidth(finalFileFrame.getVideoWidth());
                    extVideoInfo.setHeight(finalFileFrame.getVideoHeight());
                }
                // After a clip, the source video is deleted when it differs from the result, and
                // the initial cover is deleted unless it became the cover.
                if (cropped) {//如果裁剪了需要，清理原始文件和原始裁剪帧
                    if (mVideoPath != null && !mVideoPath.equals(videoPath)) {
                        FileUtils.delAppGenCacheFile(mVideoPath);
                    }
                    if (mInitCoverPath != null && !mInitCoverPath.equals(extVideoInfo.getCoverPath())) {
                        FileUtils.delAppGenCacheFile(mInitCoverPath);
                    }
                }
                // The media file is released before emitting, so it is freed on the success path.
                finalFileFrame.release();
                emitter.onSuccess(extVideoInfo);
            }).compose(RxUtils::toSimpleSingle)
                    .subscribe(extVideoInfo -> {
                        if (extVideoInfo != null) {
                            Intent successFullData = new Intent().putExtra("path", extVideoInfo.getPath());
                            successFullData.putExtra("extVideo", extVideoInfo);
                            setResult(Activity.RESULT_OK, successFullData);
                            finish();
                        } else {
                            mProgressDialog.dismiss();
                            ToastUtil.refreshToast("未知错误!");
                        }
                    });
        } else {
            mProgressDialog.dismiss();
            ToastUtil.refreshToast("未知错误!");
        }
    }

    /**
     * Reads the result path; a null intent gives null.
     */
    public static String getResult(Intent data) {
        return data != null ? data.getStringExtra("path") : null;
    }

    /**
     * Reads the ExtMedia put in by finishWithResult; a null intent gives null.
     */
    public static ExtMedia getResultVideo(Intent data) {
        return data != null ? (ExtMedia) data.getSerializableExtra("extVideo") : null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_TRIM_PROGRESS: {
                mProgressDialog.setProgress(msg.arg1);
                break;
            }
            case WHAT_TRIM_SUCCESS: {
                // Only the clip still running (not cancelled from the dialog) counts.
                if (msg.obj.equals(mOutPutPath)) {
                    finishWithResult((String) msg.obj, true);
                }
                break;
            }
            case WHAT_TRIM_FAILED: {
                if (msg.obj.equals(mOutPutPath)) {
                    mProgressDialog.dismiss();
                    ToastUtil.refreshToast(formatErrorCode(msg.arg1));
                }
                break;
            }
            case WHAT_TRIM_CANCEL: {
                mProgressDialog.dismiss();
                break;
            }
            case WHAT_PLAY_OVER_CHECK: {
                // Whenever playback runs past the selected end, it jumps back to the begin, which
                // keeps the preview inside the range.
                if (mPreview != null && mPreview.getCurrentPosition() > mSelectedEndMs)
                    play(true);
                mHandler.sendEmptyMessageDelayed(WHAT_PLAY_OVER_CHECK, 200L);
                break;
            }
            case WHAT_UPDATE_PLAY_PROGRESS: {
                updatePlayProgressState(msg.arg1);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting this flag ends the Timer loop; the handler is then cleared so no queued message
        // reaches a destroyed activity.
        mIsDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mShortVideoTrimmer != null)
            mShortVideoTrimmer.destroy();
        if (mQueryPlayProgressTimer != null) {
            mQueryPlayProgressTimer.cancel();
        }

        if (mMediaFile != null) {
            mMediaFile.release();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (mGenExtVideoSubscribe != null) {
            mGenExtVideoSubscribe.dispose();
        }

    }

    /**
     * Maps an editor or trimmer error code to a user message. Codes with no case are logged and
     * shown a generic client error.
     */
    public String formatErrorCode(int errorCode) {

        String tips;
        switch (errorCode) {
            case 4:
                tips = "摄像头配置错误";
                break;
            case 5:
                tips = "麦克风配置错误";
                break;
            case 6:
                tips = "视频编码器启动失败";
                break;
            case 7:
                tips = "音频编码器启动失败";
                break;
            case 13:
                tips = "该文件没有视频信息！";
                break;
            case 14:
                tips = "源文件路径和目标路径不能相同！";
                break;
            case 15:
                tips = "手机内存不足，无法对该视频进行时光倒流！";
                break;
            case 16:
                tips = "当前机型暂不支持该功能";
                break;
            case 17:
                tips = "视频解码器启动失败";
                break;
            case 18:
                tips = "MUXER 启动失败, 请检查视频格式";
                break;
            case ERROR_MP4_PARSE_FAILED:
                tips = "剪辑错误,请重试";
                break;
            default:
                LogUtils.e(TAG, "错误码： " + errorCode);
                tips = ResponeErrorCode.getClientError() + ", 请稍后再试!";
        }
        return tips;
    }

    /**
     * Fills the strip with thumbnails off the main thread. It holds the activity only weakly, so a
     * finished activity can be collected.
     */
    static class PrecessFrameTask extends AsyncTask<Void, PLVideoFrame, Void> {

        private final int mFrameSize;
        private WeakReference<VideoCropActivity> mHost;

        /**
         * Runs on the main thread: it sets the strip length and adapter item width before any
         * frame arrives, using the square frame size from CropConfig.
         */
        private PrecessFrameTask(VideoCropActivity host) {
            mHost = new WeakReference<>(host);
            mFrameSize = host.mCropConfig.mFrameSize;
            host.measureSlices(mFrameSize);
            host.mAdapter.setItemWidth(mFrameSize);
        }

        /**
         * Gives null once the activity is collected or finishing, which stops the work.
         */
        public VideoCropActivity getHost() {
            return mHost != null && mHost.get() != null && !mHost.get().isFinishing() ? mHost.get() : null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            VideoCropActivity host = getHost();
            if (host == null) return null;
            // The host is fetched again for every frame, so extraction stops soon after the
            // activity finishes.
            for (int i = 0; i < host.mSliceCount; i++) {
                host = getHost();
                if (host == null) return null;
                PLMediaFile mediaFile = host.mMediaFile;
                // Frames are taken at the start of each slice; for example, 5 slices over 20000 ms
                // give 0, 4000, 8000, 12000 and 16000 ms.
                long time = (long) ((i * 1.0f / (host.mSliceCount) * (host.mDurationMs)));
                PLVideoFrame frame = mediaFile.getVideoFrameByTime(time, true, mFrameSize, mFrameSize);
                // Null frames are skipped, so the strip may show fewer items than mSliceCount
                // while mSlicesTotalLength still counts every slice.
                if (frame != null) {
                    publishProgress(frame);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PLVideoFrame... values) {
            // Runs on the main thread, adding each frame to the end of the adapter and notifying
            // that single insertion.
            if (values != null && values[0] != null && getHost() != null) {
                VideoCropFrameAdapter adapter = getHost().mAdapter;
                PLVideoFrame videoFrame = values[0];
                adapter.addData(videoFrame);
                adapter.notifyItemInserted(adapter.getDatasSize() - 1);
            }
        }
    }
}
