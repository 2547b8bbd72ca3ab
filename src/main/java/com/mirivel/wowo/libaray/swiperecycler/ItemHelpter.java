package com.mirivel.wowo.libaray.swiperecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Lets the rows of a RecyclerView be swiped open (see SwipeLayout), one row at a time. Touching
 * another row while one is open closes the open one.
 */
public class ItemHelpter implements RecyclerView.OnItemTouchListener {

    public interface Callback {
        /**
         * The swipeable row under the point, or null when there is none or it may not swipe.
         */
        SwipeLayout getSwipLayout(float x, float y);
    }

    private final Callback mCallback;
    private final int mTouchSlop;
    private SwipeLayout mOpened;
    private SwipeLayout mTouched;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public ItemHelpter(Context context, Callback callback) {
        mCallback = callback;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True when no row is open.
     */
    public boolean isClosed() {
        return mOpened == null || !mOpened.isOpen();
    }

    /**
     * Closes the open row, if any.
     */
    public void closeRight() {
        if (mOpened != null) {
            mOpened.smoothClose();
            mOpened = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                mTouched = mCallback.getSwipLayout(e.getX(), e.getY());
                if (mOpened != null && mOpened != mTouched && mOpened.isOpen()) {
                    // A touch elsewhere only closes the open row.
                    closeRight();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTouched == null) {
                    return false;
                }
                float dx = Math.abs(e.getX() - mDownX);
                float dy = Math.abs(e.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastX = e.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mDragging || mTouched == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mTouched.dragBy((int) (mLastX - e.getX()));
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouched.getScrollX() > mTouched.getScrollWidth() / 2) {
                    mTouched.smoothOpen();
                    mOpened = mTouched;
                } else {
                    mTouched.smoothClose();
                    if (mOpened == mTouched) {
                        mOpened = null;
                    }
                }
                mDragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
