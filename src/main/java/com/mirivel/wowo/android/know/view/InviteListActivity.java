/*
 * Shows a paged list of InviteListBean entries loaded by the invite-list request, on top of
 * BaseListActivity. Each override supplies one piece the base class asks for: request, adapter,
 * JSON parser, and the refresh and load-more action ids. The title is written through findWowoBar.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.InviteListAdapter;
import com.mirivel.wowo.android.know.bean.InviteListBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

/**
 * 特邀入驻列表
 *
 */
public class InviteListActivity extends BaseListActivity<InviteListBean>{

    public static void toNative(Context context){
        ActivityUtils.startActivity(context,InviteListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        // The title can be set only after setContentView inflates the bar. List setup comes last,
        // once the layout is in place.
        findWowoBar().setTitleTvText("特邀入驻");
        initListViewWithLoadDate();
    }

    @Override
    protected void onListItemClick(View view, int i, long l, InviteListBean inviteListBean) {

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The activity itself is passed as the Context for the request.
        return RequestManage.newGetInviteListReq(this);
    }

    @Override
    protected LoadMoreAdapter<InviteListBean> onInitAdapter() {
        return new InviteListAdapter(this,null);
    }

    @Override
    protected void handleMessage(Message msg) {
        // This only forwards to the base class, so messages are handled exactly as
        // BaseListActivity defines.
        super.handleMessage(msg);
    }

    @Override
    protected Object parseJson(int i, String s) {
        // Expects the body to be a JSON array of InviteListBean objects, whatever the action id.
        return JSON.parseArray(s,InviteListBean.class);
    }

    @Override
    protected int onGetLoadMoreAction() {
        // The load-more and refresh ids differ, so results from the two requests are not confused.
        return RequestAction.REQ_LOAD_MORE_INVITE_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_INVITE_LIST;
    }
}
