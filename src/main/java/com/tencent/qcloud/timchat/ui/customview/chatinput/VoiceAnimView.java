/*
 * Draws a round record button and turns press-and-hold gestures into recording events. ACTION_DOWN
 * starts a looping pulse animation; its first repeat, about 500 ms later, switches to recording,
 * fires onStart and starts a 20 ms Handler tick that reports elapsed milliseconds. Moves mark
 * whether the finger is outside the view. ACTION_UP, or reaching the 60 s limit, calls stop, which
 * cancels the pulse and the tick and reports onCancel or onStop, but only if recording had begun;
 * a quick tap reports nothing. Event callbacks are made without a null check, so setOnEvent must
 * be called before the first touch.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;

/**
 * 录制语音动画效果
 */
public class VoiceAnimView extends View {

    private static final String TAG = "VoiceAnimView";

    /**
     * PREPARE is idle, STARTING means pressed but the first pulse repeat has not come yet,
     * RECORDING means the finger is inside, and SCROLL_OUT means the finger has left the view
     * while recording.
     */
    private static final int STATE_PREPARE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECORDING_SCROLL_OUT = 3;
    private int mState = STATE_PREPARE;

    private Paint mPaint;
    /**
     * Scale factor from the animator, between 1 and about 1.19, applied to the circle's radius.
     */
    private float mNextAnimValue = 1;
    private Rect srcRect;
    private Rect dstRect;
    private Bitmap mIconBitmap;
    private Animator mAnimator;
    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * view; Time runs on that thread.
     */
    private Handler mHandler = new Handler();
    private int mHeight;
    private int mWidth;

    private int mMinHeight;
    private int mMinWidth;
    /**
     * Number of pulse repeats since the animator last started; stop uses it to decide whether
     * recording ever began.
     */
    private int mRepeatCount = 0;
    /**
     * Elapsed recording time in ms reported by Time; startTime sets it back to 0.
     */
    int mCurrentMills = 20;

    public interface OnEvent{
        void onStart();
        void onRecordProgress(final boolean isScrollOut, final int progress);
        void onStop();
        void onCancel();
    }

    private OnEvent mOnEvent;

    public void setOnEvent(OnEvent onEvent){
        mOnEvent = onEvent;
    }

    /**
     * Each run reports the count and then adds 20, whatever time has passed. The limit is
     * therefore reached after 60000 / 20 = 3000 runs, 20 ms apart, so about 60 s. At the limit it
     * ends as a normal stop.
     */
    Runnable Time = new Runnable() {
        public void run() {
            // Scroll-out is read from the state on each tick, so dragging out and back in switches
            // the hint on the next tick.
            mOnEvent.onRecordProgress(mState == STATE_RECORDING_SCROLL_OUT, mCurrentMills);
            if (mCurrentMills >= getMaxMills()) {
                stop(false);
            } else {
                mCurrentMills += 20;
                mHandler.postDelayed(this, 20);
            }
        }
    };


    public VoiceAnimView(Context context) {
        this(context, null);
    }

    public VoiceAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void initSrcDstRect() {
        Bitmap iconBitmap = getIconBitmap();
        // Centres the decoded icon at its own pixel size, e.g. a 100×100 icon in a 300×200 view
        // gets dstRect (100, 50, 200, 150).
        srcRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        int left = (mWidth - iconBitmap.getWidth()) / 2;
        int top = (mHeight - iconBitmap.getHeight()) / 2;
        int right = left + iconBitmap.getWidth();
        int bottom = top + iconBitmap.getHeight();
        dstRect = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initWidthHeight();
    }

    private void initWidthHeight() {
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();

        // The circle's resting radius is 0.8 × height / 2; at the peak scale of about 1.19 it
        // stays within half the height.
        mMinHeight = (int) (mHeight * 0.8f);
        mMinWidth = (int) (mWidth * 0.8f);

        initSrcDstRect();
    }

    public Bitmap getIconBitmap() {
        if (mIconBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image bounds; no pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_chat_voice, options);
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1; // 默认不压缩
            // 缩放到合适的尺寸
            while ((width = width / 2) >= 90 && (height = height / 2) >= 90) {
                inSampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 设置缩放比例
            options.inSampleSize = inSampleSize;
            mIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_chat_voice, options);
        }
        return mIconBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mState) {
            case STATE_PREPARE:
                mPaint.setColor(0xFFF3DC32);
                break;
            case STATE_STARTING:
                mPaint.setColor(0xFFF2E583);
                break;
            case STATE_RECORDING:
                mPaint.setColor(0xFFF2E583);
                break;
            case STATE_RECORDING_SCROLL_OUT:
                mPaint.setColor(0xFFFF0000);
                break;
        }
        // Example: height 200 gives mMinHeight 160 and radius 80 at rest, about 95 at the peak of
        // the pulse.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mMinHeight / 2 * mNextAnimValue, mPaint);

        // The icon is drawn only before recording starts, so during recording only the coloured
        // circle shows.
        if (mState == STATE_PREPARE || mState == STATE_STARTING) {
            mPaint.setColor(0xFF000000);
            canvas.drawBitmap(getIconBitmap(), srcRect, dstRect, mPaint);
        }
    }

    public void prepare() {
        // Re-reads the measured size, rebuilds the source and destination rects, replaces the
        // paint and redraws; a size of 0 would collapse the circle.
        initWidthHeight();
        init();
        invalidate();
    }

    public void start() {
        // The animator is built once and reused; a press while it is still running does not
        // restart it, so the repeat count is not reset.
        if(mAnimator == null){
            mAnimator = createAnimator(500, 1, 1.2f);
        }

        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void stop(boolean needCancel) {
        // Read before cancel, because onAnimationCancel sets mRepeatCount back to 0. After the
        // limit has already called stop(false), a later ACTION_UP sees 0 and reports nothing more.
        int repeat = mRepeatCount;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mNextAnimValue = 1;
            invalidate();
        }
        if(repeat >= 1){
            if(needCancel){
                mOnEvent.onCancel();
            }else{
                mOnEvent.onStop();
            }
        }
        mHandler.removeCallbacks(Time);
    }

    public long getMaxMills(){
        return 60000L;
    }

    public Animator createAnimator(long duration, float... values) {
        // Animates from 1 to 1.2 over 500 ms, reversing without end. CycleInterpolator(0.2) maps
        // fraction f to sin(0.4πf), so halfway gives about 1.118 and the end about 1.19.
        ValueAnimator animator = ObjectAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.setInterpolator(new CycleInterpolator(0.2f));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener((a) -> {
            ValueAnimator ua = a;
            mNextAnimValue = (float) ua.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Only the first repeat starts recording; later repeats just increase the count.
                if(mRepeatCount == 0){
                    mState = STATE_RECORDING;
                    mOnEvent.onStart();

                    startTime();
                }
                mRepeatCount++;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mRepeatCount = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRepeatCount = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mRepeatCount = 0;
            }
        });
        return animator;
    }

    void startTime(){
        LogUtils.v(TAG,"startTime");
        // Counting restarts from 0 and the first tick runs as soon as the looper handles the post,
        // so progress starts at 0 ms.
        mCurrentMills = 0;
        mHandler.post(Time);
    }

    public void setPlay(boolean play) {
        if (play) {
            start();
        } else {
            // Stopping this way counts as a normal stop, not a cancel.
            stop(false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mState = STATE_STARTING;
                start();
                break;
            case MotionEvent.ACTION_MOVE:
                // While only STARTING, moves are ignored, so dragging out before recording begins
                // has no effect.
                if (mState == STATE_STARTING) {
                    break;
                }
                // x holds the vertical coordinate and is checked against mHeight, and y holds the
                // horizontal one against mWidth. A touch on or past any edge counts as outside.
                float x = event.getY();
                float y = event.getX();
                if (x <= 0 || y <= 0 || x >= mHeight || y >= mWidth) {
                    mState = STATE_RECORDING_SCROLL_OUT;
                } else {
                    mState = STATE_RECORDING;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing outside the view cancels the recording; releasing inside stops it
                // normally.
                stop(mState == STATE_RECORDING_SCROLL_OUT);
                mState = STATE_PREPARE;
                invalidate();
                break;
        }
        // Always consuming the event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }
}
