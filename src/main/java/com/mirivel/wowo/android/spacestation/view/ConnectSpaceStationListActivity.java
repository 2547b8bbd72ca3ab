/*
 * Shows a refreshable, paged list of space stations related to the station passed in through the
 * intent. The base list class drives loading with the request built from that station, and every
 * response is parsed as a JSON array of stations. onCreate must read the station before starting
 * the list, because the load request is built from it. Tapping a row opens that station's home
 * screen and raises its hit count in the list.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.adapter.ConnectSpaceStationListAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class ConnectSpaceStationListActivity extends BaseListActivity<SpaceStationBean> {

    private SpaceStationBean mData;

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        findWowoBar().setTitleTvText("相关空间站");
        // The extra key must match the one toNative writes; mData is set before
        // initListViewWithLoadDate so any load that call starts already has its source station.
        this.mData = (SpaceStationBean) getIntent().getSerializableExtra("SpaceStationBean");
        initListViewWithLoadDate();
    }

    @Override
    protected void onListItemClick(View v, int position, long id, SpaceStationBean itemData) {
        SpaceStationHomeActivity.toNative(getContext(), itemData.getId(), itemData.isSupportBook());
        // The visit is counted on the local item only, and just that row is redrawn, so the new
        // count shows without reloading the list.
        itemData.setHits(itemData.getHits() + 1);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetSimilarlySpaStationReq(getContext(), mData);
    }

    @Override
    protected LoadMoreAdapter<SpaceStationBean> onInitAdapter() {
        return new ConnectSpaceStationListAdapter(getContext(), null);
    }

    @Override
    protected Object parseJson(int action, String response) {
        // The same parse serves both refresh and load-more, since both return a plain array of
        // stations.
        return JSON.parseArray(response, SpaceStationBean.class);
    }

    public static void toNative(Context context, SpaceStationBean stationBean){
        // Passes the station under the same key that onCreate reads back.
        ActivityUtils.startActivity(context, ConnectSpaceStationListActivity.class,
                "SpaceStationBean", stationBean);
    }
}
