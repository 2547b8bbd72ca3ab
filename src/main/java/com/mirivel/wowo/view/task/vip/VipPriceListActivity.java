/*
 * Lists VIP task prices for one task, whose id arrives in the intent extra "taskId". onCreate
 * reads the id, builds the list, then requests the price list with the user id, token and task id.
 * The parsed VipTaskPriceBean supplies a three-string header and the rows for VipPricesAdapter.
 * The error page appears on failure only while the adapter has no rows, closes on completion once
 * rows exist, and its reload repeats the same request.
 */
package com.mirivel.wowo.view.task.vip;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.VipTaskPriceBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.VipPricesAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

/**
 * VIP 任务价格列表
 */

public class VipPriceListActivity extends BaseNetActivity {

    /**
     * Extra key under which callers pass the task id.
     */
    public static final String INTENT_TASK_ID = "taskId";
    private RecyclerView mRecyclerView;
    private ErrorPage mErrorPage;
    private VipPricesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_price_list);
        initData();
        initView();
        // The order matters: the id must be read and the adapter built before the request can use
        // them.
        loadData();
    }

    private String mTaskId;

    private void loadData() {
        doHttpRequest(new RequestBean().setUrl(Common.GET_VIP_PRICE_LIST).setShowLoading(true)
                .setEntityObj("data")
                .setAction(63)
                .addParams("uid", Utils.getCurrentUserId(this))
                .addParams("accesstoken", Utils.getCurrentUserAuthToken(this))
                .addParams("taskinId", mTaskId));
    }

    private void initData() {
        mTaskId = getIntent().getStringExtra(INTENT_TASK_ID);
        // An absent or empty id shows a client-error toast and closes the screen.
        if (TextUtils.isEmpty(mTaskId)) {
            ToastUtil.refreshToast(this, ResponeErrorCode.getClientError());
            finish();
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mErrorPage = (ErrorPage) findViewById(R.id.error_page);

        mErrorPage.setErrorReload(new ErrorPage.IErrorReload() {
            @Override
            public void reLoad() {
                loadData();
            }
        });

        // Starts without rows; handleMessage fills it after the response arrives.
        mAdapter = new VipPricesAdapter(this, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected Object parseJson(int action, String json) {
        return JSON.parseObject(json, VipTaskPriceBean.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) return;
        VipTaskPriceBean vipTaskPriceBean = (VipTaskPriceBean) msg.obj;
        // The header is passed in the order name, key, value.
        mAdapter.setHeadDatas(new String[]{vipTaskPriceBean.getName(),
                vipTaskPriceBean.getKey(),
                vipTaskPriceBean.getValue()});
        // Replaces the existing rows rather than appending, so a reload does not duplicate
        // entries.
        mAdapter.reSetAndNotifyDatas(vipTaskPriceBean.getList());
    }

    @Override
    protected void onFailure(int action, String tip, String json) {
        super.onFailure(action, tip, json);
        // Rows from an earlier success stay visible when a later request fails.
        if (mAdapter.mDatas.isEmpty()) {
            mErrorPage.setMsgWithShowError(json);
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // The error page is closed only once rows exist, so a completed but empty response leaves
        // it as it was.
        if (!mAdapter.mDatas.isEmpty()) {
            mErrorPage.close();
        }
    }
}
