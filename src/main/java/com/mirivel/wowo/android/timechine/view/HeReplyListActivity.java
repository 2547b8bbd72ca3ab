/*
 * Shows a paged list of the replies written by another user, picked by the uid passed to toNative.
 * The activity reads that uid from the launch intent and builds the load request from it.
 * BaseListActivity drives loading through the refresh and load-more action codes, and parseJson
 * turns each response into the item list. parseJson also posts the total reply count to the
 * handler as a REFRESH_TITLE_WHAT message. Rows are drawn by ReplyHolder, which SimpleLoadAdapter
 * creates by reflection.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.adapter.BeReplyAdapter;
import com.mirivel.wowo.android.timechine.bean.PersonReplyBean;
import com.mirivel.wowo.android.timechine.bean.PersonReplyList;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

/**
 * 他的评论列表
 */
public class HeReplyListActivity extends BaseListActivity<PersonReplyBean> {
    private WowoBar mWowoBar;

    public static final int REFRESH_TITLE_WHAT = 1002;

    private String mToUid;

    /**
     * The extra key "mToUid" must match the key that onCreate reads back. Otherwise mToUid is null
     * and the request is built without a user.
     */
    public static void toNative(Context activity, String toUid) {
        Intent intent = new Intent(activity, HeReplyListActivity.class);
        intent.putExtra("mToUid", toUid);
        ActivityUtils.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        mWowoBar = (WowoBar) findViewById(R.id.wowobar);
        mWowoBar.setUpTitle("ta的评论");
        // Read before initListViewWithLoadDate, because onInitDataLoadRequest builds the request
        // from mToUid.
        mToUid = getIntent().getStringExtra("mToUid");
        initListViewWithLoadDate();
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetUserReplyListReq(this, mToUid);
    }

    @Override
    protected LoadMoreAdapter<PersonReplyBean> onInitAdapter() {
        // The Context and ViewGroup class arguments must match ReplyHolder's constructor signature
        // so the adapter can create holders reflectively. A null starting list leaves the data to
        // the first load.
        return new SimpleLoadAdapter<>(this, null, HeReplyListActivity.ReplyHolder.class, Context.class, ViewGroup.class);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, PersonReplyBean personReplyBean) {

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case REFRESH_TITLE_WHAT:
                break;
            default:
        }
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_LOAD_MORE_USER_REPLY_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_GET_REFRESH_USER_REPLY_LIST;
    }

    @Override
    protected Object parseJson(int action, String json) {
        PersonReplyList personReplyList = JSON.parseObject(json, PersonReplyList.class);
        if (personReplyList != null) {
            // The total count travels in arg1 and arg2 is unused. The message is handled later on
            // the handler's thread, not inside this parse.
            Message.obtain(mHandler, REFRESH_TITLE_WHAT, personReplyList.getCount(), 0).sendToTarget();
            // Only the inner list becomes the page data. A null parse result returns null instead.
            return personReplyList.getList();
        }
        return null;
    }

    public static class ReplyHolder extends BeReplyAdapter.ViewHolder {

        /**
         * Inflated with attachToRoot false, so the RecyclerView attaches the row view itself.
         */
        public ReplyHolder(Context context, ViewGroup parent) {
            super(context, LayoutInflater.from(context).inflate(R.layout.adapter_tc_be_reply_out, parent, false));
        }
    }
}
