/*
 * Shows the likes a given user has received, as a list of PersonBeLikeBean rows drawn by
 * BeLikeAdapter's holder. The uid travels in the intent and is read in onCreate before the first
 * load, whose request is built from it. parseJson unwraps the list from a PersonBeLikeList reply
 * and posts its count to mHandler. The screen opens and closes with vertical transitions.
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
import com.mirivel.wowo.android.timechine.adapter.BeLikeAdapter;
import com.mirivel.wowo.android.timechine.bean.PersonBeLikeBean;
import com.mirivel.wowo.android.timechine.bean.PersonBeLikeList;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class HeLikeListActivity extends BaseListActivity<PersonBeLikeBean> {
    /**
     * what-code of the message that parseJson posts to mHandler with the like count.
     */
    public static final int REFRESH_TITLE_WHAT = 1002;

    public static void toNative(Context ctx, String toUid) {
        Intent intent = new Intent(ctx, HeLikeListActivity.class);
        intent.putExtra("mToUid", toUid);
        // Started through startActivityY; finish pairs it with the matching vertical exit
        // animation.
        ActivityUtils.startActivityY(ctx, intent);
    }

    private String mToUid;
    private WowoBar mWowoBar;

    @Override
    public void finish() {
        super.finish();
        // The transition must be set right after finish to replace the default exit animation.
        overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        mWowoBar = findViewById(R.id.wowobar);
        mWowoBar.setUpTitle("ta的赞");
        // Read before initListViewWithLoadDate, since the first request is built from mToUid.
        mToUid = getIntent().getStringExtra("mToUid");
        initListViewWithLoadDate();
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_LOAD_MORE_USER_LIKE_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_GET_REFRESH_USER_LIKE_LIST;
    }

    @Override
    protected Object parseJson(int action, String json) {
        PersonBeLikeList result = JSON.parseObject(json, PersonBeLikeList.class);
        if (result != null) {
            // The total count travels as arg1 with REFRESH_TITLE_WHAT, separate from the returned
            // page of rows.
            Message.obtain(mHandler, REFRESH_TITLE_WHAT, result.getCount(), 0).sendToTarget();
            return result.getList();
        } else {
            // A reply that does not parse yields null instead of a list.
            return null;
        }
    }

    @Override
    protected void onListItemClick(View parentView, int position, long itemId, PersonBeLikeBean itemData) {

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetUserLoveListReq(this, mToUid);
    }

    @Override
    protected LoadMoreAdapter<PersonBeLikeBean> onInitAdapter() {
        // Holders are made from LikeHolder.class with these parameter classes, which must match
        // its constructor.
        return new SimpleLoadAdapter<>(this, null, LikeHolder.class, Context.class, ViewGroup.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * Adds only the (Context, ViewGroup) constructor the adapter needs, inflating the outer
     * like-row layout for the base holder.
     */
    public static class LikeHolder extends BeLikeAdapter.Holder {

        public LikeHolder(Context ctx, ViewGroup parent) {
            super(ctx, LayoutInflater.from(ctx).inflate(R.layout.adapter_tc_be_like_out, parent, false));
        }
    }
}
