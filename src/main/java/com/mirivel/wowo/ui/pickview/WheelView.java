package com.mirivel.wowo.ui.pickview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical picker wheel: the items of a WheelAdapter roll past a centre band, and the item that
 * comes to rest in the band is the selected one. Dragging moves it, a fling keeps it rolling
 * (InertiaTimerTask), and it always settles on a whole item.
 */
public class WheelView extends View {

    /** Message: redraw. */
    static final int MSG_INVALIDATE = 1000;
    /** Message: the roll has stopped, settle on the nearest item. */
    static final int MSG_SETTLE = 2000;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                settle();
            }
        }
    };

    /** One daemon thread runs the inertia steps of all wheels. */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView-inertia");
        thread.setDaemon(true);
        return thread;
    });
    private volatile ScheduledFuture<?> mFuture;
    private final GestureDetector mGestureDetector;
    private ValueAnimator mSettleAnimator;

    private WheelAdapter<?> mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;

    /** Whether the wheel wraps around from the last item to the first. */
    boolean isLoop = true;
    /** Height of one item row in px. */
    float itemHeight;
    /** Item shown at scroll offset 0. */
    int initPosition;
    /** Scroll offset in px; positive rolls towards later items. */
    volatile float totalScrollY;

    private int mSelectedItem;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mLinePaint.setColor(0xFFD5D5D5);
        mLinePaint.setStrokeWidth(1f);
        itemHeight = mTextPaint.getFontSpacing() * 2f;
        mGestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        mAdapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        int count = getItemsCount();
        initPosition = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        mSelectedItem = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mSelectedItem;
    }

    int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Index of the item at offset rows from the first visible one, or -1 when the wheel does not
     * loop and the row is past either end.
     */
    private int indexAt(int row) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (isLoop) {
            return ((row % count) + count) % count;
        }
        return row < 0 || row >= count ? -1 : row;
    }

    void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(false);
            mFuture = null;
        }
    }

    /**
     * Starts the inertial roll after a fling.
     */
    void scrollBy(float velocityY) {
        cancelFuture();
        // 5 ms per step; InertiaTimerTask slows the roll down and stops it.
        mFuture = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /**
     * Rolls to the nearest whole item, then reports it as selected.
     */
    private void settle() {
        cancelFuture();
        if (itemHeight <= 0) {
            return;
        }
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        mSettleAnimator = ValueAnimator.ofFloat(totalScrollY, target);
        mSettleAnimator.setDuration(150);
        mSettleAnimator.addUpdateListener(animation -> {
            totalScrollY = (float) animation.getAnimatedValue();
            invalidate();
        });
        mSettleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                onSettled();
            }
        });
        mSettleAnimator.start();
    }

    private void onSettled() {
        int index = indexAt(initPosition + Math.round(totalScrollY / itemHeight));
        if (index < 0) {
            return;
        }
        boolean changed = index != mSelectedItem;
        mSelectedItem = index;
        invalidate();
        if (changed && mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, mLinePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, mLinePaint);
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int centerRow = (int) Math.floor(totalScrollY / itemHeight);
        float rowOffset = totalScrollY - centerRow * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(initPosition + centerRow + i);
            if (index < 0) {
                continue;
            }
            Object item = mAdapter.getItem(index);
            String text = item == null ? "" : item.toString();
            float rowCenter = centerY + i * itemHeight - rowOffset;
            // Items fade towards the edges; the one in the band is drawn dark.
            float distance = Math.abs(rowCenter - centerY) / (itemHeight * half);
            boolean inBand = rowCenter > bandTop && rowCenter < bandBottom;
            mTextPaint.setColor(inBand ? 0xFF2C2D25 : 0xFFA8A8A8);
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
            float x = (getWidth() - mBounds.width()) / 2f - mBounds.left;
            float y = rowCenter - mBounds.exactCenterY();
            canvas.drawText(text, x, y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                if (mSettleAnimator != null) {
                    mSettleAnimator.cancel();
                }
                mLastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fling) {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
    }
}
