/*
 * Fragment version of the pull-to-refresh base. initPtrLayout looks up the frame by the id from
 * getPtrLayout in the given view, builds the header through setUpPtrHandlerImpl, and offers it to
 * addPtrHandlerCallBack before attaching it. The PtrHandler routes refresh starts to onRefresh and
 * permission checks to checkCanDoRefresh, which refuses while mLoading is true. autoRefresh and
 * refreshComplete drive the same frame from code.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.WowoPtrHandlerImpl;
import com.mirivel.wowo.util.LogUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Fragment
 * <p>
 * 下拉刷新 layout 处理
 */
public abstract class PullRefreshFragment extends BaseNetFragment {

    protected PtrFrameLayout mPtrFrameLayout;

    /**
     * 设置刷新view
     */
    protected void initPtrLayout(View view) {
        mPtrFrameLayout = view.findViewById(getPtrLayout());
        // Uses the host activity as the context, so call this while the fragment is attached,
        // typically from onViewCreated.
        mWowoPtrHandler = setUpPtrHandlerImpl(getActivity());
        // Hook runs before the header is attached, letting subclasses add listeners to the handler
        // first.
        addPtrHandlerCallBack(mWowoPtrHandler);
        // The handler must also be a View, because it is installed as the header.
        mPtrFrameLayout.setHeaderView((View) mWowoPtrHandler);
        mPtrFrameLayout.addPtrUIHandler(mWowoPtrHandler);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh(frame);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PullRefreshFragment.this.checkCanDoRefresh(frame, content, header);
            }
        });
    }

    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        WowoPtrHandlerImpl ptrHandler = new WowoPtrHandlerImpl(context);
        if (needWhiteColorPtrFrameLayout()) {
            ptrHandler.setBackgroundColor(Color.WHITE);
        }
        return ptrHandler;
    }

    protected boolean mLoading = false;
    protected PtrUIHandler mWowoPtrHandler;

    /**
     * 是否能刷新
     */
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !mLoading && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 刷新完毕
     */
    protected void refreshComplete() {
        // Unlike autoRefresh, this dereferences the frame directly, so initPtrLayout must have run
        // first.
        mPtrFrameLayout.refreshComplete();

        mLoading = false;
    }

    protected void autoRefresh() {
        LogUtils.v(TAG, "autoRefresh");
        // Before initPtrLayout the frame is null, so the request is only logged as a warning.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        } else {
            LogUtils.w(TAG, "mPtrFrameLayout is null,can't autoRefresh ");
        }
    }


    protected int getPtrLayout() {
        // Override to use a different frame id in the fragment layout; the default is
        // R.id.ptr_layout.
        return R.id.ptr_layout;
    }

    /**
     * 是否需要设置白色背景
     */
    protected boolean needWhiteColorPtrFrameLayout() {
        return false;
    }

    protected void addPtrHandlerCallBack(PtrUIHandler ptrHandler) {

    }


    /**
     * 刷新
     */
    protected abstract void onRefresh(PtrFrameLayout refreshLayout);
}
