/*
 * Shows the current user's withdrawal records as a paged list. The base list activity sends the
 * request built here, parses each response body into a TaskWithdrawList array and feeds the result
 * to TaskWithdrawListAdapter. Refresh and load-more use separate action codes, and tapping a row
 * does nothing.
 */
package com.mirivel.wowo.view.task;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.TaskWithdrawList;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.TaskWithdrawListAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class TaskWithdrawListActivity extends BaseListActivity<TaskWithdrawList> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list);
        initListViewWithLoadDate();
    }

    @Override
    protected Object parseJson(int type, String json) {
        // There is no action check here, so every response type is parsed the same way.
        return JSON.parseArray(json, TaskWithdrawList.class);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // No method is set, so the RequestBean default applies, unlike the task list's POST.
        return new RequestBean().setUrl(Common.getUserWithdrawList).setEntityObj("list");
    }

    @Override
    protected LoadMoreAdapter<TaskWithdrawList> onInitAdapter() {
        return new TaskWithdrawListAdapter(this, null);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_WITHDRAW_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_WITHDRAW_LIST;
    }

    @Override
    protected void onListItemClick(View view, int i, long l, TaskWithdrawList item) {
    }
}
