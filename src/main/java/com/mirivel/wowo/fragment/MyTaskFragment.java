/*
 * Shows one page of the user's task records as a paged list, filtered by a status code taken from
 * the title argument the fragment was created with. The base list class drives loading: it asks
 * this class for the request, the refresh and load-more action ids and the adapter, then hands
 * each response back to parseJson. When a page comes back, the next-page footer is turned on or
 * off here, and an empty refresh is handled here too. Tapping a row opens one of two detail
 * screens, chosen by the row's status. searchData adds a keyword to the shared request and
 * triggers a pull-to-refresh.
 */
package com.mirivel.wowo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.TaskListStateBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.adapter.recyclerview.TaskStateListAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;
import com.mirivel.wowo.view.task.SubmitDetailActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;

public class MyTaskFragment extends BaseListFragment<TaskListStateBean> {

    private RequestBean mRequestBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.prt_recycler_view_layout_simple, null);

        initListViewWithLoadDate(view);

        return view;
    }

    @Override
    protected void onListItemClick(View view, int position, long itemId, TaskListStateBean data) {

        if (data.isAdVideo()) {

            return;
        }

        // Only status "1" opens the task detail screen, with the task id and submit count. Every
        // other status opens the submission detail screen, keyed by the row's own id.
        if ("1".equals(data.getStatus())) {
            Intent intent = new Intent(getContext(), TaskDetailActivity.class);
            intent.putExtra("task_id", data.getTaskinId());
            intent.putExtra("INTENT_SUBMIT_NUM", data.getSubmitNum());
            ActivityUtils.startActivity(getActivity(), intent);

        }else{

            ActivityUtils.startActivity(getActivity(), SubmitDetailActivity.class, "id", data.getId());
        }
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // A bean given through setRequestBean wins whenever it is non-null at the moment the base
        // class asks. Otherwise a default request is built, with the status filter from getStatus.
        return mRequestBean == null ? new RequestBean().setUrl(Common.getNoBalanceList).setEntityObj("list").addParams("status", getStatus()) : mRequestBean;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOADMORE_TASK_STATE;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_TASK_STATE;
    }

    @Override
    protected LoadMoreAdapter<TaskListStateBean> onInitAdapter() {
        return new TaskStateListAdapter(getContext(), null).setStatusType(0);
    }

    @Override
    protected Object parseJson(int action, String responseBody) {
        // The body is read as a JSON array of beans whatever the action, so refresh and load-more
        // share one parser.
        return JSON.parseArray(responseBody, TaskListStateBean.class);
    }

    private String getStatus() {

        Bundle bundle = getArguments();
        // Missing arguments give an empty title, which matches no case below and so falls through
        // to "1".
        String title = bundle != null ? bundle.getString("title") : "";

        if ("全部".equals(title)) {
            return "";
        }

        if ("进行中".equals(title)) {
            return "1";
        }

        if ("审核中".equals(title)) {
            return "2";
        }

        if ("已结束".equals(title)) {
            return "6";
        }

        return "1";
    }

    @Override
    protected void onSetAdapterLoadmoreOrNot(int action, int newDatasSize) {
        // Integer division sets the cut-off. With a page size of 20, a batch of 9 ends paging and
        // a batch of 10 keeps it. With a page size of 15, the cut-off is 7.
        if (newDatasSize < onGetPageSize() / 2) {
            mAdapter.setLoadNotMore();
        } else {
            mAdapter.setLoadMore();
        }
    }

    @Override
    protected void onEmpty(int action) {

        // An empty refresh clears the rows and shows the empty state, then completes the refresh
        // itself. An empty load-more goes to the base class.
        if (action == onGetRefreshAction()) {
            mAdapter.reSetAndNotifyDatas(null);
            mAdapter.setEmpty();
            onCompleted(action);
        } else {
            super.onEmpty(action);
        }
    }

    public void setRequestBean(RequestBean bean) {
        this.mRequestBean = bean;
    }

    @Override
    protected void setRecyclerView() {
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
    }

    private String mCurrentSearchWord = "";
    public void searchData(String searchWord){

        // searchWord must be non-null, since equals is called on it. Repeating the current word
        // skips the refresh.
        if(searchWord.equals(mCurrentSearchWord)) return;
        mCurrentSearchWord = searchWord;

        mDataRequest.addParams("keyWord", searchWord);
        this.mPtrFrameLayout.autoRefresh();
    }
}
