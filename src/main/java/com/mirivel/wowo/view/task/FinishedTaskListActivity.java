/*
 * Lists tasks with status 4 from the no-balance list endpoint, while BaseListActivity handles
 * loading, refresh and paging. The request gives the URL, the "list" entity key and the status
 * parameter. Each response body is parsed as an array of TaskListStateBean. Tapping a row opens
 * TaskDetailActivity with that task's id. The refresh and load-more action codes tell the two
 * kinds of response apart.
 */
package com.mirivel.wowo.view.task;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.TaskListStateBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.TaskStateListAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class FinishedTaskListActivity extends BaseListActivity<TaskListStateBean> {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_task_no_balance_title);
		initListViewWithLoadDate();
	}

	@Override
	protected Object parseJson(int action,String body) {
		// Every action is parsed the same way, as a TaskListStateBean array.
		return JSON.parseArray(body,TaskListStateBean.class);
	}

	@Override
	protected void onListItemClick(View view,int position,long itemId,TaskListStateBean data){
		ActivityUtils.startActivity(this, TaskDetailActivity.class, "task_id", data.getTaskinId());
	}

	@Override
	protected RequestBean onInitDataLoadRequest() {
		return new RequestBean().setUrl(Common.getNoBalanceList)
				.setEntityObj("list").addParams("status", 4);
	}

	@Override
	protected LoadMoreAdapter<TaskListStateBean> onInitAdapter() {
		// The adapter starts with no data and status type 0.
		return new TaskStateListAdapter(this,null).setStatusType(0);
	}

	@Override
	protected int onGetLoadMoreAction() {
		return RequestAction.REQ_LOAD_MORE_FINISHED_TASK;
	}

	@Override
	protected int onGetRefreshAction() {
		return RequestAction.REQ_REFRESH_FINISHED_TASK;
	}
}
