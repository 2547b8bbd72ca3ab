/*
 * Shows a paged list of KnowBean items loaded by the hot-rank request, tapping an item opens its
 * AnswerListActivity. The overrides supply what BaseListActivity asks for: the initial request,
 * the adapter, a JSON parser for each response, and separate action ids for refresh and load-more
 * results.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.HotRankAdapter;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

/**
 * 本周最热
 *
 */
public class HotRankListActivity extends BaseListActivity<KnowBean>{

    public static void toNative(Context context){
        ActivityUtils.startActivity(context, HotRankListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after setContentView because the bar is looked up in the inflated
        // layout. initListViewWithLoadDate runs last, after the views it works on exist.
        setContentView(R.layout.prt_recycler_view_layout);
        ((WowoBar)findViewById(R.id.wowobar)).setUpTitle("本周最热");
        initListViewWithLoadDate();
    }

    @Override
    protected void onListItemClick(View view, int i, long l, KnowBean bean) {
        AnswerListActivity.toNative(getContext(),bean);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetHotRankListReq(getContext());
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        return new HotRankAdapter(this,null);
    }

    @Override
    protected Object parseJson(int i, String s) {
        // The whole body must be a JSON array of KnowBean objects. The id argument is ignored, so
        // refresh and load-more responses are parsed the same way.
        return JSON.parseArray(s,KnowBean.class);
    }

    @Override
    protected int onGetLoadMoreAction() {
        // The load-more id differs from the refresh id, so the two kinds of result can be told
        // apart.
        return RequestAction.REQ_LOAD_MORE_HOT_RANK_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_HOT_RANK_LIST;
    }
}
