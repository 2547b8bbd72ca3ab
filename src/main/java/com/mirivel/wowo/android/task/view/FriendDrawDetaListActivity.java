/*
 * Paged list of one friend's task records. BaseStickyListActivity calls the hooks here to build
 * the request, parse the replies and page. The request URL, friend id and name arrive as extras
 * from toNative. The server returns records grouped by day, and parseJson flattens them into a
 * single list, stamping each record with its day's date. A next-page request sends the date of the
 * given item, a refresh sends an empty date, and tapping a row opens TaskDetailActivity for that
 * task.
 */
package com.mirivel.wowo.android.task.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.adapter.FriendDradDetaAdapter;
import com.mirivel.wowo.bean.CommissionListBean;
import com.mirivel.wowo.bean.FriendDrawDetaBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseStickyListActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendDrawDetaListActivity extends BaseStickyListActivity<FriendDrawDetaBean> {

    /**
     * Extra keys shared by toNative and the reads in onCreate, initView and onInitDataLoadRequest.
     */
    public static final String INTENT_URL = "reqUrl";
    public static final String INTENT_TO_USER_ID = "uid";
    public static final String INTENT_TO_USER_NAME = "name";

    public static void toNative(Context mCtx, String uid, String name, String reqUrl){
        Intent i = new Intent(mCtx,FriendDrawDetaListActivity.class);
        i.putExtra(INTENT_TO_USER_ID, uid);
        i.putExtra(INTENT_TO_USER_NAME, name);
        i.putExtra(INTENT_URL, reqUrl);
        mCtx.startActivity(i);
    }

    private String mToUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_draw_deta_list);

        mToUserId = getIntent().getStringExtra(INTENT_TO_USER_ID);

        initView();
        initListViewWithLoadDate();
    }

    private void initView(){
        String name = getIntent().getStringExtra(INTENT_TO_USER_NAME);
        // Without a name, the title set in the layout stays.
        if(!TextUtils.isEmpty(name)) {
            TextView title_tv = findViewById(R.id.title_tv);
            title_tv.setText(name + "任务明细");
        }

        findViewById(R.id.return_ll).setOnClickListener(v -> finish());
    }

    @Override
    protected Object parseJson(int action, String datas) {
        Object result = null;
        // Actions that isDatasLoadAction rejects yield null.
        if(isDatasLoadAction(action)){
            List<CommissionListBean> tList = JSON.parseArray(datas, CommissionListBean.class);
            List<FriendDrawDetaBean> list = new ArrayList<>();
            for(CommissionListBean dayData:tList){
                ArrayList<FriendDrawDetaBean> innerList = dayData.getList();
                // Days whose list is null or empty add nothing; for example, day A with two
                // records and day B with none give two rows, both dated A.
                if(!Utils.isEmpty(innerList)){
                    for(FriendDrawDetaBean fdd:innerList){
                        // Copying the day onto each record lets onAddNextPageParams read the date
                        // from any row.
                        fdd.setDate(dayData.getDate());
                        list.add(fdd);
                    }
                }
            }
            result = list;
        }
        return result;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, FriendDrawDetaBean itemData) {
        Intent i = new Intent(this, TaskDetailActivity.class);
        // The tapped row's submit count and task id go to the detail screen together with the
        // friend id.
        i.putExtra("INTENT_SUBMIT_NUM", itemData.getSubmitNum());
        i.putExtra("INTENT_TO_USER_ID", mToUserId);
        i.putExtra("task_id", itemData.getTaskin_id());
        startActivity(i);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The endpoint comes from the caller, so this screen serves whatever URL it is given; the
        // friend id is sent as toUid.
        String reqUrl = getIntent().getStringExtra(INTENT_URL);
        return new RequestBean()
                .setUrl(reqUrl)
                .setEntityObj("list")
                .addParams("toUid",mToUserId)
                ;
    }

    @Override
    protected LoadMoreAdapter<FriendDrawDetaBean> onInitAdapter() {
        return new FriendDradDetaAdapter(this,null);
    }

    @Override
    protected void onAddNextPageParams(RequestBean rb, FriendDrawDetaBean itemData) {
        // The page count rises here and drops back to 0 in onRemovePageParams; a null itemData
        // adds no date.
        mCurrentPage++;
        if(null!=itemData){
            rb.addParams("date",itemData.getDate());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean rb) {
        mCurrentPage = 0;
        // A refresh sends an empty date instead of a previous page's date.
        rb.addParams("date","");
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOADMORE_FRIEND_DRAW_DETAIL_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_FRIEND_DRAW_DETAIL_LIST;
    }
}
