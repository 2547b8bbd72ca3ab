/*
 * Base for tab fragments whose content is a sticky scrolling view. onCreateView runs the init
 * hook, then builds the view through initStickyView and returns it as the fragment's root. The
 * host then calls one of the setUpStickyView overloads. These copy the sticky and total heights
 * into fields, pass the stored scroll callback and sticky height to the view, and forward both
 * heights to the subclass adapter hook. setScrollCallBack must therefore run before set-up for the
 * callback to reach the view. Visibility hints call the lazy-load hook canLoad until
 * mHasLoadedOnce becomes true.
 */
package com.mirivel.wowo.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.ui.stickyview.IStickyView;
import com.mirivel.wowo.ui.stickyview.StickyActivity;
import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

public abstract class StickyFragment extends BaseNetFragment {
    protected StickyScrollCallBack scrollListener;
    protected IStickyView mStickyView;
    /**
     * -1 marks that no height has been received yet; both fields are set only by the
     * setUpStickyView overloads.
     */
    protected int mStickyHeight = -1;
    protected int mStickyTotalHeight = -1;
    /**
     * Only read in this class; while it stays false, every visible hint calls canLoad again.
     */
    protected boolean mHasLoadedOnce = false;
    protected boolean mLoadDataSuccess = false;

    protected boolean isVisibleToUser;//是否对用户可见

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Loads only when the tab becomes visible and has not loaded yet, so swiping back to a
        // loaded tab does not trigger canLoad again.
        if (isVisibleToUser && !mHasLoadedOnce) {
            canLoad();
        }
    }


    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    public void setScrollCallBack(StickyScrollCallBack scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        mStickyView = initStickyView();
        // The cast requires initStickyView to return a View subclass; any other IStickyView throws
        // ClassCastException here.
        return (View) mStickyView;
    }

    protected abstract IStickyView initStickyView();

    protected void init() {
    }

    /**
     * Reads both heights from the host activity, which the cast requires to be a StickyActivity;
     * with no sticky view the activity is finished instead of being set up.
     */
    public void setUpStickyView() {
        if (mStickyView == null && getActivity() != null) {
            getActivity().finish();
            return;
        }
        mStickyHeight = ((StickyActivity) getActivity()).getStickyHeight();
        mStickyTotalHeight = ((StickyActivity) getActivity()).getStickyTotalHeight();
        mStickyView.setScrollCallBack(scrollListener);
        mStickyView.setStickyHeight(mStickyHeight);
        setAdapterStickyHeight(mStickyHeight, mStickyTotalHeight);
    }

    public abstract void setStickyH(int h);

    public void setUpStickyView(int h, int totalH) {
        mStickyHeight = h;
        mStickyTotalHeight = totalH;
        if (mStickyView != null) {
            mStickyView.setScrollCallBack(scrollListener);
            mStickyView.setStickyHeight(mStickyHeight);
            setAdapterStickyHeight(mStickyHeight, mStickyTotalHeight);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public abstract void setAdapterStickyHeight(int h, int totalH);

    public boolean isScrollUp() {
        return false;
    }

    /**
     * 进入到tab时才加载
     */
    protected void canLoad() {

    }

    /**
     * Returns how far the first item has scrolled, capped at the sticky height: with mStickyHeight
     * 200, a top of 150 gives 150 and a top of 320 gives 200.
     */
    public int getStickyHeight() {
        int top = mStickyView.getFirstViewScrollTop();
        if (top > mStickyHeight) {
            return mStickyHeight;
        } else {
            return top;
        }
    }
}
