/*
 * Lets the user filter a list of space stations passed in by the caller and pick one. The base
 * class does the matching on getSearchOriDatas(), and this class only toggles the no-result text.
 * A tapped item is stored in mSelect, then checked with a can-publish request; when the reply
 * arrives, handleMessage broadcasts the stored item and closes the screen.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.search.view.BaseSearchMatchActivity;
import com.mirivel.wowo.android.spacestation.adapter.SearchMySpaceAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchMySpaceActivity extends BaseSearchMatchActivity<SpaceStationBean> implements LoadMoreAdapter.OnItemClickListen {

    private SpaceStationBean mSelect;
    private View mNoResultTv;

    /**
     * The list goes into the "searchDatas" extra that getSearchOriDatas reads back.
     */
    public static void toNative(Activity from , ArrayList<SpaceStationBean> searchData , int requestCode){
        Intent intent = new Intent(from , SearchMySpaceActivity.class);
        intent.putExtra("searchDatas" , searchData);
        from.startActivityForResult(intent , requestCode);
    }

    /**
     * Reads the "select" extra, and returns null when there is no result intent.
     */
    public static SpaceStationBean getSelect(Intent data){
        return data != null ? (SpaceStationBean) data.getSerializableExtra("select") : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_my_space;
    }

    @Override
    protected LoadMoreAdapter<SpaceStationBean> onInitAdapter(Context context) {
        mAdapter = new SearchMySpaceAdapter(context, null);
        mAdapter.setOnItemClick(this);
        return mAdapter;
    }

    @Override
    protected void initView() {
        super.initView();
        mNoResultTv = findViewById(R.id.no_result_tv);
    }

    @Override
    protected ArrayList<SpaceStationBean> getSearchOriDatas() {
        return (ArrayList<SpaceStationBean>) getIntent().getSerializableExtra("searchDatas");
    }

    /**
     * An empty query always hides the no-result text; otherwise it shows only when the query
     * matched nothing.
     */
    @Override
    protected void onMatchSearchChange(List<SpaceStationBean> matchs, boolean nullContent) {
        super.onMatchSearchChange(matchs, nullContent);
        if (nullContent){
            mNoResultTv.setVisibility(View.GONE);
            return;
        }
        if (Utils.isEmpty(matchs)) {
            mNoResultTv.setVisibility(View.VISIBLE);
        } else {
            mNoResultTv.setVisibility(View.GONE);
        }
    }

    /**
     * The item is kept in mSelect because the reply handler needs it once the can-publish check
     * returns.
     */
    @Override
    public void onItemClick(View v, int position, long id) {
        mSelect = mAdapter.getItem(position);
        doHttpRequest(RequestManage.newCheckCanPublishReq(this , mSelect.getId()));
    }

    @Override
    protected void handleMessage(Message msg) {
        // 261 is the can-publish reply. The choice is broadcast as EventMessage SPACE_SEARCH_SELECT rather than
        // returned through setResult.
        if (RequestAction.REQ_DO_CHECK_CAN_PUBLISH == msg.what){
            // Does nothing if no item has been stored.
            if (mSelect != null) {
                new EventMessage(EventActions.SPACE_SEARCH_SELECT, mSelect).post();
                dismissDialog();
                finish();
            }
        }
    }
}
