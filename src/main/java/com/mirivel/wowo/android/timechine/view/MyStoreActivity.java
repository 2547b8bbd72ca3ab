/*
 * Paged list of the user's stored items, requested 10 at a time through BaseListActivity's refresh
 * and load-more actions. The response body is parsed straight into a bean list. A broadcast
 * receiver, alive from onCreate to onDestroy, passes focus changes and item updates from elsewhere
 * into MyStoreAdapter. Tapping an item opens TimeChineActivity with that item, unless isUpload()
 * is true.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.adapter.MyStoreAdapter;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.base.BaseListActivity;

public class MyStoreActivity extends BaseListActivity<TimeChineBean> {


    /**
     * Registered in onCreate and unregistered in onDestroy; its lifetime matches the activity's.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_my_store);
        initListViewWithLoadDate();
        registerReceiver();
    }

    private void registerReceiver(){
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the two actions added to the filter below reach this switch. Any other
                // action falls through and nothing happens.
                switch (action) {
                    case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                        // The public number id and its focus flag are passed to the adapter as the
                        // strings received.
                        String uid = intent.getStringExtra("publicNo");
                        String isFocus = intent.getStringExtra("isFocus");
                        ((MyStoreAdapter) mAdapter).notifyFocus(uid,isFocus);
                        break;
                    case "commonUpdateLove":
                        TimeChineBean bean = (TimeChineBean) intent.getSerializableExtra("TimeChineBean");
                        // The update is skipped when there is no bean, no adapter yet, or no
                        // loaded items to match against.
                        if(bean != null && mAdapter != null && mAdapter.mDatas.size() != 0) {
                            ((MyStoreAdapter) mAdapter).updateData(bean);
                        }
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("commonUpdateLove");
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, TimeChineBean data) {
        // Items whose isUpload() is true are not opened.
        if (data.isUpload()) {
            return;
        }
        Intent intent = new Intent(getActivity(), TimeChineActivity.class);
        // Passed under the key "TimeChineBean", the same key the update broadcast uses for its
        // bean.
        intent.putExtra("TimeChineBean", data);
        ActivityUtils.startActivity(getActivity(), intent);
    }


    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Page size is 10 items per request.
        return RequestManage.newGetMyStoreReq(this)
                .addParams("size", 10);
    }

    @Override
    protected LoadMoreAdapter<TimeChineBean> onInitAdapter() {
        return new MyStoreAdapter(this, null);
    }

    @Override
    protected void setRecyclerView() {
        // Adds an 8-unit gap between list items through SpaceItemDecoration.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(8));
    }

    @Override
    protected Object parseJson(int action, String json) {
        // The response is a bare JSON array, so no wrapper object or count is read.
        return JSON.parseArray(json, TimeChineBean.class);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so no broadcast reaches the adapter after the
        // activity is destroyed.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_MY_STORE_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_MY_STORE_LIST;
    }
}
