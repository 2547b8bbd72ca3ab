/*
 * Lists per-user task totals as TuDiTaskListBean rows. The base list fragment sends the request
 * from RequestManage.newTuDiTotalTaskListReq and parseJson turns the body into items. A tap on a
 * row opens FriendDrawDetaListActivity for that user.
 */
package com.mirivel.wowo.android.task.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.adapter.InvitationTuDiAdapter;
import com.mirivel.wowo.android.task.bean.TuDiTaskListBean;
import com.mirivel.wowo.android.task.view.FriendDrawDetaListActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

/**
 * Uses REQ_LOAD_MORE_TUDI_TOTAL_TASK for load-more and REQ_REFRESH_TUDI_TOTAL_TASK for refresh.
 * The page size is not overridden, so the base class value applies.
 */
public class InvitationTuDiFragment extends BaseListFragment<TuDiTaskListBean> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied.
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);

        initListViewWithLoadDate(view);
        return view;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, TuDiTaskListBean bean) {
        // The detail screen receives the tapped row's uid and uname plus a full endpoint URL,
        // built by appending a fixed path to Common.NEW_SERVER_API_URL, so the details endpoint is
        // set in this string.
        FriendDrawDetaListActivity.toNative(getContext(), bean.getUid(),bean.getUname(), Common.NEW_SERVER_API_URL+"/task/taskUser/getTuDiTaskDetails.json");
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newTuDiTotalTaskListReq(getContext());
    }

    @Override
    protected LoadMoreAdapter<TuDiTaskListBean> onInitAdapter() {
        // The adapter starts with no data; rows arrive from the lists parseJson returns.
        return new InvitationTuDiAdapter(getContext(),null);
    }

    @Override
    protected Object parseJson(int action, String json) {
        // The body must be a bare JSON array of items, unlike the reward list, which reads an
        // object; the same parse serves refresh and load-more.
        return JSON.parseArray(json,TuDiTaskListBean.class);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_TUDI_TOTAL_TASK;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_TUDI_TOTAL_TASK;
    }
}
