/*
 * Lets the user pick one of their space stations and returns it to the caller as the "select"
 * extra. onCreate sends one request for the user's recent, created and joined spaces, and
 * handleMessage turns the reply into three adapter groups, each wrapped by putHead in a synthetic
 * header and footer. Picking a real item, either here or from the search screen opened by onClick,
 * goes through checkSelectValid. That method stores the choice in mSelect and sends a can-publish
 * check, and the check's reply in handleMessage finishes the screen with RESULT_OK. An EventBus
 * message for a selection made on the search side also closes this screen.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.spacestation.adapter.SelectSpaceAdapter;
import com.mirivel.wowo.android.spacestation.bean.MySpaceStation;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.PullRefreshActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSpaceActivity extends PullRefreshActivity implements View.OnClickListener, IMessageEvent {
    /**
     * Request code for the search screen; onActivityResult reacts only when a result carries this
     * code together with RESULT_OK.
     */
    public static final int SEARCH_REQ_CODE = 200;

    private View mSearchEd;
    private SelectSpaceAdapter mAdapter;
    /**
     * Raw server response, kept so the search button can build its list from the created and
     * joined lists without the header and footer rows. It is null until the first load succeeds,
     * and a search click does nothing until then.
     */
    private MySpaceStation mDatas;
    /**
     * Space awaiting the can-publish check; it becomes the activity result once that check's reply
     * arrives.
     */
    private SpaceStationBean mSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_spac);

        initPtrLayout();
        initView();
        loadData();
        // Registered so onMessageEvent can close this screen when a selection is made on the
        // search side.
        registerEventBus(this);
    }

    private void loadData() {
        doHttpRequest(RequestManage.newGetMySpaceStation4selectReq(getContext()).setDefaultAction());
    }

    private void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mSearchEd.setOnClickListener(this);

        RecyclerView rcv = (RecyclerView) findViewById(R.id.recycler_view);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SelectSpaceAdapter(getContext());
        rcv.setAdapter(mAdapter);
        // The listener receives group and child positions. Header rows toggle their group, footer
        // rows are ignored, and every other row is a real space that is sent to the publish check.
        mAdapter.setOnItemClickListener((adapter, model, groupPosition, childPosition) -> {
            LogUtils.v(TAG, "initView groupPosition:" + groupPosition + " childPosition:" + childPosition);
            if (adapter.isHeader(groupPosition, childPosition)) {
                // group headers with fansCount -1 cannot be expanded or collapsed
                if (model != null && model.getFansCount() != -1) {
                    // The flag is flipped on the header bean so the header row carries the new
                    // state when updateItem rebinds it. The adapter's own group state decides
                    // whether to collapse or expand.
                    model.isExpand = !model.isExpand;
                    if (mAdapter.isExpand(groupPosition)) {
                        mAdapter.collapseGroup(groupPosition, false);
                    }else{
                        mAdapter.expandGroup(groupPosition, false);
                    }
                    mAdapter.updateItem(groupPosition, childPosition, mAdapter.getItem(groupPosition, childPosition));
                }
            } else if (!adapter.isFooter(groupPosition, childPosition)) {
                checkSelectValid(model);
            }
        });
    }
    private void checkSelectValid(SpaceStationBean model){
        mSelect = model;
        // The reply is handled in handleMessage under REQ_DO_CHECK_CAN_PUBLISH, which returns
        // mSelect to the caller.
        doHttpRequest(RequestManage.newCheckCanPublishReq(this, model.getId()));
    }

    @Override
    protected Object parseJson(int action, String result_info) {
        // Only the initial list load is parsed into a bean. Other replies, including the
        // can-publish check, are passed on as the raw string, since only their arrival is used.
        switch (action){
            case RequestBean.DEFAULT_ACTION:
                return JSON.parseObject(result_info, MySpaceStation.class);
        }
        return result_info;
    }
    /**
     * Builds one adapter group: a header bean whose hits is the count of real items and whose name
     * is the section title, then the items, then a footer bean. Recommended sections get fansCount
     * -1 on both rows, which the click listener treats as not toggleable. For example, three
     * recent spaces give hits 3 and a group of five rows. A null or empty list still yields a
     * header and a footer, so each section is shown.
     */
    private void putHead(List<List<SpaceStationBean>> list, List<SpaceStationBean> datas, String name, boolean isRecommend) {
        if(Utils.isEmpty(datas)) {
            datas = new ArrayList<>();
        }
        SpaceStationBean temp = new SpaceStationBean();
        temp.setHits(datas.size());
        temp.setName(name);
        temp.setFansCount(isRecommend ? -1 : 0);
        datas.add(0, temp);
        temp = new SpaceStationBean();
        temp.setFansCount(isRecommend ? -1 : 0);
        datas.add(temp);
        list.add(datas);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    /**
     * Pull-to-refresh is switched off by returning false, so onRefresh has nothing to do.
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestBean.DEFAULT_ACTION:
                mDatas = (MySpaceStation) msg.obj;
                if(mDatas != null){
                    ArrayList<List<SpaceStationBean>> lists = new ArrayList<>();

                    List<SpaceStationBean> usedSpaceList = mDatas.getUsedSpaceList();
                    // Copies the server list before putHead inserts the header and footer rows, so
                    // mDatas keeps only real spaces for the search list.
                    usedSpaceList = usedSpaceList == null ? null : new ArrayList<>(usedSpaceList);
                    putHead(lists, usedSpaceList, getString(R.string.space_recently_used), true);

                    List<SpaceStationBean> createSpaceList = mDatas.getCreateSpaceList();
                    createSpaceList = createSpaceList == null ? null : new ArrayList<>(createSpaceList);
                    putHead(lists, createSpaceList, getString(R.string.space_my_cretae), false);

                    List<SpaceStationBean> addSpaceList = mDatas.getAddSpaceList();
                    addSpaceList = addSpaceList == null ? null : new ArrayList<>(addSpaceList);
                    putHead(lists, addSpaceList, getString(R.string.space_my_join), false);

                    mAdapter.setGroups(lists);
                    // Groups are ordered recent (0), created (1), joined (2); only the recent
                    // group starts expanded.
                    mAdapter.collapseGroup(1, false);
                    mAdapter.collapseGroup(2, false);
                }
            case RequestAction.REQ_DO_CHECK_CAN_PUBLISH:
                if(mSelect != null){
                    setResult(RESULT_OK, new Intent().putExtra("select", mSelect));
                    dismissDialog();
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_ed:
                if(mDatas == null) return;
                List<SpaceStationBean> addSpaceList = mDatas.getAddSpaceList();
                List<SpaceStationBean> createSpaceList = mDatas.getCreateSpaceList();
                // The set merges spaces found in both lists, as far as SpaceStationBean's equality
                // allows. The order of the resulting list is not defined by HashSet.
                Set<SpaceStationBean> set = new HashSet<>();
                if(!Utils.isEmpty(addSpaceList)){
                    set.addAll(addSpaceList);
                }
                if(!Utils.isEmpty(createSpaceList)){
                    set.addAll(createSpaceList);
                }
                ArrayList<SpaceStationBean> list = new ArrayList<>(set);
                SearchMySpaceActivity.toNative(getContext(), list, SEARCH_REQ_CODE);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SEARCH_REQ_CODE && resultCode == RESULT_OK){
            SpaceStationBean select = SearchMySpaceActivity.getSelect(data);
            if(select != null){
                // A space picked in search still has to pass the same can-publish check before it
                // is returned.
                checkSelectValid(select);
            }
        }
    }
    /**
     * Reads the space stored in the "select" extra; the intent must not be null.
     */
    public static SpaceStationBean getSelect(Intent intent) {
        return (SpaceStationBean) intent.getSerializableExtra("select");
    }

    public static void toNative4Result(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectSpaceActivity.class), requestCode);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        // Closes this screen when SPACE_SEARCH_SELECT is posted; the event is delivered on the
        // main thread.
        if(event != null && EventActions.SPACE_SEARCH_SELECT.equals(event.action)){
            finish();
        }
    }

}
