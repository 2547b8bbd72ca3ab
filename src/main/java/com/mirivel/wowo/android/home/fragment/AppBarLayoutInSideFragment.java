/*
 * Base list fragment whose pull-to-refresh is gated by an OnTabBarOffChange listener, which
 * subclasses or callers set through a chainable setter.
 */
package com.mirivel.wowo.android.home.fragment;

import android.view.View;

import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class AppBarLayoutInSideFragment<E extends IUnique> extends BaseListFragment<E> {


    protected OnTabBarOffChange mOnTabBarOffChange;

    public AppBarLayoutInSideFragment setOnTabBarOffChange(OnTabBarOffChange onTabBarOffChange) {
        mOnTabBarOffChange = onTabBarOffChange;
        return this;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View recyclerViewContent, View header) {
        // Refresh is refused while no listener is set. Otherwise both the listener and the base
        // check must allow it, and the base check runs only after the listener agrees.
        return mOnTabBarOffChange != null && mOnTabBarOffChange.onCanPullRefresh() && super.checkCanDoRefresh(frame, recyclerViewContent, header);
    }
}
