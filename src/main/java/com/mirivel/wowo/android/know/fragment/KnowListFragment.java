/*
 * Shows a paged question list for one module type inside a sticky-header recycler view. The sticky
 * heights and the module type come from the arguments bundle, and the module type filters the list
 * request. The fragment's own pull-to-refresh is turned off. Instead, a parent fragment asks
 * checkCanDoRefresh() whether a refresh may start, and refreshComplete reports back to that
 * parent. getStickyHeight and setStickyH read and set how far the first item is scrolled, capped
 * at the sticky height. A NEW_QUESTION event on the event bus reloads the list.
 */
package com.mirivel.wowo.android.know.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.know.adapter.KnowListAdapter;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.AnswerListActivity;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.stickyview.StickyRecyclerView;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;
import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnowListFragment extends BaseListFragment<KnowBean> implements IMessageEvent {
    private StickyScrollCallBack scrollCallBack;
    private StickyRecyclerView mRecyclerView;
    private int mStickyHeight;
    private int mStickyTotalHeight;
    private String mModuleType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sticky_recycler_view_layout, null);
        setRootView(view);
        mStickyHeight = getArguments().getInt("stickyHeight");
        mStickyTotalHeight = getArguments().getInt("stickyTotalHeight");
        mModuleType = getArguments().getString("moduleType");
        initListViewWithLoadDate(view);
        // Replaces the base field with a StickyRecyclerView reference, so the layout must supply
        // that view type.
        mRecyclerView = (StickyRecyclerView) super.mRecyclerView;
        mRecyclerView.setStickyHeight(mStickyHeight);
        // The callback is applied only here, so setScrollCallBack must be called before the view
        // is created.
        mRecyclerView.setScrollCallBack(scrollCallBack);
        // Subscribes this fragment to the NEW_QUESTION refresh event.
        registerEventBus(this);
        return view;
    }

    public void setScrollCallBack(StickyScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    /**
     * Before the view exists, this returns the configured sticky height. Afterwards it returns the
     * first view's scroll distance, capped at that height. With a height of 200 and a scroll of
     * 350, the result is 200.
     */
    public int getStickyHeight() {
        if (mRecyclerView == null)
            return mStickyHeight;
        int max = mRecyclerView.getFirstViewScrollTop();
        return max > mStickyHeight ? mStickyHeight : max;
    }

    public void setStickyH(int stickyH) {
        if (mRecyclerView == null)
            return;
        // Differences under 5px are ignored, which avoids scroll jitter from small mismatches.
        int space = Math.abs(stickyH - getStickyHeight());
        if (space < 5) return;
        // Scrolls item 0 up by stickyH, so the list shows that much of the header scrolled away.
        mLayoutManager.scrollToPositionWithOffset(0, -stickyH);
    }

    @Override
    protected void onListItemClick(View v, int position, long id, KnowBean bean) {
        AnswerListActivity.toNative(getContext(), bean);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        super.onRefresh(frame);
    }

    /**
     * Called by the parent that owns the refresh gesture. It returns true only when no load is
     * running and the list cannot scroll further up.
     */
    public boolean checkCanDoRefresh() {
        return !mLoading && !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so the base pull-to-refresh never fires here.
        return false;
    }

    /**
     * Left empty, which skips the base pull-to-refresh setup.
     */
    @Override
    protected void initPtrLayout(View view) {
    }

    @Override
    protected boolean checkCanLoadMore(int lastVisibleItemPosition) {
        if (!mLoading && lastVisibleItemPosition + 2 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
            return true;
        }
        return false;
    }

    @Override
    protected void refreshComplete() {
        // Forwards completion to the parent, but only when the parent is an HAnswerFragment.
        Fragment fragment = getParentFragment();
        if (fragment instanceof HAnswerFragment)
            ((HAnswerFragment) fragment).onRefreshCompleted();
    }

    @Override
    protected int onGetLoadMoreAction() {
        // Fixed action codes for load-more and refresh, which keep this list's results separate.
        return 204;
    }

    @Override
    protected int onGetRefreshAction() {
        return 205;
    }

    @Override
    protected int onGetPageSize() {
        return super.onGetPageSize();
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The module type from the arguments filters the questions this list requests.
        return RequestManage.newGetQuestionReq(getContext(), null, null, mModuleType);
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        return new KnowListAdapter(mStickyHeight, mStickyTotalHeight, getContext(), null);
    }

    @Override
    protected Object parseJson(int action, String json) {
        return JSON.parseArray(json, KnowBean.class);
    }

    public static KnowListFragment newInstance(int stickyHeight, int stickyTotalHeight, String moduleType) {
        Bundle bundle = new Bundle();
        bundle.putInt("stickyHeight", stickyHeight);
        bundle.putInt("stickyTotalHeight", stickyTotalHeight);
        bundle.putString("moduleType", moduleType);
        KnowListFragment fragment = new KnowListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (EventActions.NEW_QUESTION.equals(message.action)) {
            // A new question reloads the list. The frame is null because no pull gesture is
            // involved.
            onRefresh(null);
        }
    }
}
