/*
 * Shows avatar caps (AvatarCapBean) in a three-column grid, loaded page by page through the base
 * list fragment. The isMe argument goes into the cap list request and also shapes the results. For
 * the user's own list, a generated normal cap is kept at the head and every loaded cap is marked
 * as owned. When a targetId is given, pages are larger and uncached, and after each load-more
 * result the fragment looks for that cap and selects it a second later. Clicks, and the current
 * selection on resume, are reported through OnCapItemClickEvent.
 */
package com.mirivel.wowo.android.home.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.adapter.CapAvatarMgrAdapter;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像框
 */
public class CapAvatarFragment extends BaseListFragment<AvatarCapBean> {

    /**
     * Kept so that scroll handling can read the last visible position.
     */
    private GridLayoutManager mLayout;
    private CapAvatarMgrAdapter mAdapter;

    private boolean isMe;

    private OnCapItemClickEvent mOnCapItemClickEvent;

    private String targetId; // 选中的头像id 加载指定页

    /**
     * onCreateView reads these arguments back; a null targetId means no cap has to be found and
     * selected.
     */
    public static CapAvatarFragment newInstance(boolean isMe, String targetId) {
        Bundle args = new Bundle();
        args.putBoolean("isMe", isMe);
        args.putString("targetId", targetId);
        CapAvatarFragment fragment = new CapAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        mLayout = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mLayout);
    }

    @Override
    public void onResumeToUser() {
        super.onResumeToUser();
        // Re-sends the adapter's current selection each time the fragment comes back to the user;
        // nothing is sent when there is no listener or no selection.
        if (mOnCapItemClickEvent != null && mAdapter.getSelect() != null) {
            mOnCapItemClickEvent.OnCapItemClick(isMe, mAdapter.getSelect());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cap_avatar_mgr, null);
        setRootView(view);
        // Without arguments, isMe is false and targetId is null. Both are set before the list is
        // initialised, because the request, page size and parsing read them.
        isMe = getArguments() != null && getArguments().getBoolean("isMe", false);
        targetId = getArguments() != null ? getArguments().getString("targetId", null) : null;
        initListViewWithLoadDate(view);
        return view;
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastVisibleItemPosition = mLayout.findLastVisibleItemPosition();
        // Requests the next page on every scroll state change in which the last visible position
        // passes the base class's load-more check.
        if (checkCanLoadMore(lastVisibleItemPosition)) {
            loadData(onGetLoadMoreAction());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 6001 is the load-more action, so the target cap is searched for only after a page
        // arrives.
        if (msg.what == onGetLoadMoreAction() && !Utils.isEmpty(targetId)) {

            int i = mAdapter.attemptFindItem(targetId);
            // -1 means the cap is not loaded yet, and the search repeats when the next page
            // arrives. Once the cap is found, selecting it waits 1000 ms.
            if (i != -1) {
                mHandler.postDelayed(() -> {
                    mAdapter.setSelect(i);
                }, 1_000);
            }
        }
        // When the own list begins with two normal caps, the first is dropped so a single normal
        // entry leads the grid.
        if (msg.what == onGetLoadMoreAction() && isMe) {
            if (mAdapter.getDatasSize() >= 2) {
                AvatarCapBean first = mAdapter.getItem(0);
                AvatarCapBean second = mAdapter.getItem(1);
                if (first != null && second != null && first.isNormal() && second.isNormal()) {
                    mAdapter.removeData(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, AvatarCapBean item) {
        if (mOnCapItemClickEvent != null) {
            mOnCapItemClickEvent.OnCapItemClick(isMe, item);
        }
    }

    /**
     * handleMessage matches the action ids returned here against msg.what.
     */
    @Override
    protected int onGetLoadMoreAction() {
        return 6001;
    }

    @Override
    protected int onGetRefreshAction() {
        return 6002;
    }

    @Override
    protected LoadMoreAdapter<AvatarCapBean> onInitAdapter() {
        // Keeps the typed adapter in mAdapter while handing it to the base class; it starts with
        // null data.
        return mAdapter = new CapAvatarMgrAdapter(getContext(), null);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View recyclerViewContent, View header) {
        // Pull-to-refresh is always off for this grid.
        return false;
    }

    @Override
    protected boolean onCache(int action, Object bean, String extra) {
        // Cached data is applied only to load actions while the adapter is empty, so it never
        // replaces items already shown.
        if (isDatasLoadAction(action) && mAdapter.getDatasSize() == 0) {
            handleCacheListMessage(action, bean);
            return true;
        }
        return false;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The cache is turned off whenever a targetId is set.
        return RequestManage.newGetCapListReq(getContext(), isMe).enableCache(targetId == null);
    }

    @Override
    protected int onGetPageSize() {
        // 30 items per page while a target is being sought, otherwise the base page size.
        return targetId != null ? 30 : super.onGetPageSize();
    }

    @Override
    protected void onAddNextPageParams(RequestBean bean, AvatarCapBean item) {
        super.onAddNextPageParams(bean, item);
        if (bean != null && item != null) {
            bean.addParams("endTime", item.getEndTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean bean) {
        super.onRemovePageParams(bean);
        if (bean != null) {
            bean.removeParams("endTime");
        }
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected Object parseJson(int action, String json) {
        List<AvatarCapBean> avatarCapBeans = JSON.parseArray(json, AvatarCapBean.class);
        // Only while the adapter is empty is a normal cap put at index 0. A null parse result
        // becomes an empty list so that the normal cap still appears.
        if (isMe && mAdapter.getDatasSize() == 0) {
            if (avatarCapBeans == null) {
                avatarCapBeans = new ArrayList<>();
            }
            avatarCapBeans.add(0, AvatarCapBean.genNormal());
        }
        // Every cap in the own list, including the generated normal one, is marked as owned.
        if (isMe && !Utils.isEmpty(avatarCapBeans)) {
            for (AvatarCapBean avatarCapBean : avatarCapBeans) {
                avatarCapBean.setHave(true);
            }
        }
        return avatarCapBeans;
    }

    @Override
    protected void onCleanCacheData(int action, RequestBean bean) {
        // Resets the list and, for the own list, puts a generated normal cap back at the head.
        mAdapter.clearData();
        if (isMe) {
            AvatarCapBean normalCap = AvatarCapBean.genNormal();
            mAdapter.addData(0, normalCap);
        }
        mAdapter.notifyDataSetChanged();
    }

    public CapAvatarFragment setOnCapItemClickEvent(OnCapItemClickEvent onCapSelectEvent) {
        mOnCapItemClickEvent = onCapSelectEvent;
        return this;
    }

    /**
     * Receives the isMe flag together with the clicked or selected cap.
     */
    public interface OnCapItemClickEvent {
        void OnCapItemClick(boolean isMe, AvatarCapBean item);
    }
}
