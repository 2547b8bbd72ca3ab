/*
 * Shows a paged list of DrawDetaBean rows. The base list activity gets the request URL, the
 * adapter, the recycler view id and the refresh and load-more action codes from the overrides
 * below. Each JSON response is parsed into a DrawDetaBean list. Rows do nothing when tapped.
 */
package com.mirivel.wowo.view.task.invitefriend;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.DrawDetaBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.DrawDateAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class DrawDetaActivity extends BaseListActivity<DrawDetaBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        setContentView(R.layout.activity_draw_deta);
        // Set up the list only after the layout is inflated, so that its recycler view can be
        // found.
        initListViewWithLoadDate();
    }

    @Override
    protected Object parseJson(int action, String json) {
        return JSON.parseArray(json, DrawDetaBean.class);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, DrawDetaBean data) {

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean()
                .setUrl(Common.GET_DRAW_DETA_URL)
                .setEntityObj("list");
    }

    @Override
    protected LoadMoreAdapter<DrawDetaBean> onInitAdapter() {
        // Passes null as the initial data; rows come from the load responses.
        return new DrawDateAdapter(this, null);
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_DRAW_DETA;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_DRAW_DETA;
    }
}
