/*
 * Lists the novice FAQ entries using the shared list base: onInitDataLoadRequest supplies the FAQ
 * request, and parseJson turns each reply into a list of TaskFAQBean. Separate action codes mark
 * refresh and load-more replies, tapping an entry opens its detail screen, and pull-to-refresh is
 * turned off.
 */
package com.mirivel.wowo.android.task.view;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.adapter.TaskFAQAdapter;
import com.mirivel.wowo.android.task.bean.TaskFAQBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TaskNoviceActivity extends BaseListActivity<TaskFAQBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_novice);
        initListViewWithLoadDate();
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Replies for both actions are parsed the same way, as a JSON array of TaskFAQBean.
        return JSON.parseArray(json, TaskFAQBean.class);
    }

    @Override
    protected void onListItemClick(View v, int adapterPosition, long id, TaskFAQBean data) {
        // Hands the tapped bean as it is to the detail screen.
        FAQDetaActivity.toNative(this, data);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newTaskFAQReq(this);
    }

    @Override
    protected LoadMoreAdapter<TaskFAQBean> onInitAdapter() {
        // The adapter is seeded with one blank TaskFAQBean before any data loads, so the list
        // starts out with a single entry.
        TaskFAQAdapter adapter = new TaskFAQAdapter(this, null);
        TaskFAQBean task = new TaskFAQBean();
        adapter.addData(task);
        return adapter;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so pulling down never starts a refresh.
        return false;
    }

    @Override
    protected int onGetLoadMoreAction() {
        // The two codes keep load-more replies apart from refresh replies; they must differ.
        return RequestAction.REQ_LOAD_MORE_FAQ_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_FAQ_LIST;
    }
}
