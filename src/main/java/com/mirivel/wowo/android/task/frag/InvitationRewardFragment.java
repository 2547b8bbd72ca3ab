/*
 * Shows the recent reward list on top of BaseListFragment. The base class sends the request built
 * by RequestManage.newRecentRewardReq, hands each response to parseJson, and fills a
 * RecentRewardAdapter with the returned items. parseJson also pushes the response's total reward
 * into the adapter, so that value is replaced on every refresh and load-more. Pages hold 100
 * items.
 */
package com.mirivel.wowo.android.task.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.adapter.RecentRewardAdapter;
import com.mirivel.wowo.android.task.bean.RecentReward;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

public class InvitationRewardFragment extends BaseListFragment<RecentReward.RecentRewardItem> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied to the root.
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);

        initListViewWithLoadDate(view);
        return view;
    }

    @Override
    protected void loadData(int action) {
        if(mDataRequest != null) {
            // The loading indicator shows only for the load-more action; refresh runs without it.
            mDataRequest.setShowLoading(action == onGetLoadMoreAction());
        }
        super.loadData(action);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newRecentRewardReq(getContext());
    }

    @Override
    protected LoadMoreAdapter<RecentReward.RecentRewardItem> onInitAdapter() {
        return new RecentRewardAdapter(getContext(),null);
    }

    /**
     * Taps on reward rows do nothing.
     */
    @Override
    protected void onListItemClick(View view, int position, long id, RecentReward.RecentRewardItem item) {

    }

    @Override
    protected Object parseJson(int action, String json) {
        RecentReward recentReward = JSON.parseObject(json, RecentReward.class);
        // The cast holds only while onInitAdapter returns a RecentRewardAdapter.
        RecentRewardAdapter adapter = (RecentRewardAdapter) mAdapter;
        adapter.setRewardCount(recentReward.getTotalReward());
        // Only the list goes back to the base class; the total is consumed here.
        return recentReward.getList();
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_RECENT_REWARD;
    }

    @Override
    protected int onGetPageSize() {
        return 100;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_RECENT_REWARD;
    }
}
