/*
 * Lists the history records of a single task, identified by the task id passed in the intent.
 * BaseListActivity runs the paging. This class supplies the request (getSingTaskList with
 * taskinId), the refresh and load-more actions, the adapter, and a parser that turns responses
 * into a TaskListStateBean list. Tapping a record whose status is "1" opens SubmitTaskActivity
 * with its submit config parsed from JSON, and any other record opens SubmitDetailActivity. A
 * "taskUpdateListView" broadcast triggers a refresh; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mirivel.wowo.view.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.SubmitTaskData;
import com.mirivel.wowo.bean.task.TaskListStateBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.adapter.recyclerview.TaskStateListAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类描述  个人任务历史记录
 */

public class SingTaskListActivity extends BaseListActivity<TaskListStateBean>
        implements View.OnClickListener {

    private String TAG = "SingTaskListActivity";
    public static final String INTENT_TASK_ID = "intent_task_id";
    private String mTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        mTaskId = getIntent().getStringExtra(INTENT_TASK_ID);
        // A missing or empty id shows a client error toast, logs the problem and requests that the
        // activity close.
        if(TextUtils.isEmpty(mTaskId)){
            ToastUtil.refreshToast(this, ResponeErrorCode.getClientError());
            LogUtils.e(TAG,"mTaskId not set value");
            finish();
        }
        initView();
        initListViewWithLoadDate();
        // Registration happens after the list is set up, so a broadcast can reach the refresh path
        // straight away.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("taskUpdateListView");
        registerReceiver(mReceiver,filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // mLoading comes from the base list, and a broadcast received during a load is dropped
            // instead of starting another request.
            boolean b = mLoading;
            if(!b){
                loadData(RequestAction.REQ_REFRESH_DUPLIC_TASK);
            }
        }
    };

    @Override
    protected Object parseJson(int action, String jsonStr) {
        // Responses for both refresh and load-more are parsed as an array of TaskListStateBean.
        return JSON.parseArray(jsonStr,TaskListStateBean.class);
    }

    private void initView() {
        findViewById(R.id.return_iv).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("任务记录");
    }

    @Override
    public void onClick(View v) {
        // Only the return icon registers this listener, so any click here closes the screen.
        finish();
    }

    @Override protected void onListItemClick(View view, int position, long id, TaskListStateBean data) {
        // Status is compared as the string "1", and a null status goes to the detail branch
        // because "1".equals(null) is false.
        if(!"1".equals(data.getStatus())){
            ActivityUtils.startActivity(this,SubmitDetailActivity.class,"id",data.getCompleteLogId());
        } else {
            LogUtils.v(TAG, "目标编号是" + data.getSubmitNum());
            Intent intent = new Intent();
            intent.setClass(SingTaskListActivity.this, SubmitTaskActivity.class);
            SubmitTaskData submitTaskData = new SubmitTaskData();
            try {
                // If the submit config is not a valid JSON array, the user sees a client error
                // toast and no screen opens.
                submitTaskData.jsonSubmit(new JSONArray(data.getSubmitConfig()));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.refreshToast(this,ResponeErrorCode.getClientError());
                LogUtils.e(TAG,"submitTaskData json 解析失败");
                return;
            }
            intent.putExtra("submitTask", submitTaskData);
            intent.putExtra("taskid", data.getTaskinId());
            intent.putExtra("handinStatus", data.getHandinStatus());
            intent.putExtra("status", data.getStatusCode());
            // Concatenating with "" sends the submit number as a String; for example 3 becomes
            // "3".
            intent.putExtra("submitNum", ""+data.getSubmitNum());
            intent.putExtra("pictureCount", data.getPictureCount());
            // Marks the launch as not coming from the task detail screen.
            intent.putExtra("intent_income_from_detail_task",false);
            ActivityUtils.startActivity(this,intent);
        }
    }

    @Override protected RequestBean onInitDataLoadRequest() {
        // Each load asks getSingTaskList for this task id, with "list" set as the entity object.
        return new RequestBean().setUrl(Common.getSingTaskList).setEntityObj("list").addParams("taskinId", mTaskId);
    }

    @Override protected LoadMoreAdapter<TaskListStateBean> onInitAdapter() {
        // The adapter starts with no data and status type 1, and the base class fills it from
        // responses.
        return new TaskStateListAdapter(this,null).setStatusType(1);
    }

    @Override protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_DUPLIC_TASK;
    }

    @Override protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOADMORE_DUPLIC_TASK;
    }

    @Override protected void setRecyclerView() {
        // Adds a spacing decoration of 5 between list items.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
    }

    @Override protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // This matches the registration made in onCreate through registerReceiver().
        unregisterReceiver(mReceiver);
    }
}
