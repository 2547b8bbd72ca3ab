package com.mirivel.wowo.libaray;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame and reports when the soft keyboard opens or closes. The
 * keyboard height is the part of the window covered below the visible frame.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;
    private int mLastHeight = -1;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public KeyboardChangeListener setKeyBoardListener(KeyBoardListener listener) {
        mKeyBoardListener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        View root = mContentView.getRootView();
        int windowHeight = root.getHeight();
        if (windowHeight == 0) {
            return;
        }
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int coveredHeight = Math.max(0, windowHeight - visible.bottom);
        // Anything covering more than a quarter of the window is taken as the keyboard; smaller
        // gaps are the navigation bar.
        boolean isShow = coveredHeight > windowHeight / 4;
        if (isShow == mShowing && coveredHeight == mLastHeight) {
            return;
        }
        boolean changed = isShow != mShowing || (isShow && coveredHeight != mLastHeight);
        mShowing = isShow;
        mLastHeight = coveredHeight;
        if (changed && mKeyBoardListener != null) {
            mKeyBoardListener.onKeyboardChange(isShow, isShow ? coveredHeight : 0);
        }
    }

    public void destroy() {
        mKeyBoardListener = null;
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
