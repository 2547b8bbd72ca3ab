/*
 * Activity base that wires a PtrFrameLayout for pull-to-refresh. initPtrLayout finds
 * R.id.ptr_layout, installs the header from setUpPtrHandlerImpl, and routes the library callbacks
 * to the abstract onRefresh and to the overridable checkCanDoRefresh. A pull is refused while
 * mLoading is true, and refreshComplete both ends the library's refresh state and clears mLoading.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.WowoPtrHandlerImpl;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Activity
 * 下拉刷新 layout 处理
 */
public abstract class PullRefreshActivity extends BaseNetActivity {

    protected PtrFrameLayout mPtrFrameLayout;

    /**
     * 设置刷新view
     */
    protected void initPtrLayout() {
        // Call after setContentView, since the layout must already contain R.id.ptr_layout.
        mPtrFrameLayout = findViewById(R.id.ptr_layout);
        PtrUIHandler ptrUIHandler = setUpPtrHandlerImpl(this);
        // The same object serves as header view and UI handler, so an override of
        // setUpPtrHandlerImpl must return a PtrUIHandler that is also a View.
        mPtrFrameLayout.setHeaderView((View) ptrUIHandler);
        mPtrFrameLayout.addPtrUIHandler(ptrUIHandler);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh(frame);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PullRefreshActivity.this.checkCanDoRefresh(frame, content, header);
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

    /**
     * 是否能刷新
     */
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refuses a pull while a load is marked in progress, otherwise defers to the library check
        // that the content is scrolled to its top.
        return !mLoading && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 刷新完毕
     */
    protected void refreshComplete() {
        if (mPtrFrameLayout != null) {
            // The null check allows this to be called even if initPtrLayout never ran; mLoading is
            // reset either way so the next pull is allowed.
            mPtrFrameLayout.refreshComplete();
        }

        mLoading = false;
    }

    /**
     * 是否需要设置白色背景
     */
    protected boolean needWhiteColorPtrFrameLayout() {
        return false;
    }

    /**
     * 刷新
     */
    protected abstract void onRefresh(PtrFrameLayout refreshLayout);
}
