/*
 * Lists knowledge-ray groups and opens the star home screen for a tapped group. It fills
 * BaseListActivity's hooks: the request, the adapter, JSON parsing into a StarSpaceGroupBean list,
 * the refresh and load-more action codes, and a page size of 100. Refresh bypasses the cache,
 * while load-more uses the network and falls back to the cache. A cached load-more result is shown
 * only while the list is still empty.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.adapter.AllKnowledgeRaysAdapter;
import com.mirivel.wowo.android.spacestation.bean.StarSpaceGroupBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class AllKnowledgeRaysActivity extends BaseListActivity<StarSpaceGroupBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_knowledge_rays);
        initListViewWithLoadDate();
        // A 14dp top padding with clipToPadding off leaves a gap above the first item that scrolls
        // away with the content.
        mRecyclerView.setPadding(0, DisplayUtil.dip2px(this, 14), 0, 0);
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    protected void onListItemClick(View view, int position, long dataId, StarSpaceGroupBean item) {
        // The group's subject id and name are passed on to the star home screen.
        StarHomeActivity.toNative(this, item.getSubjectId(), item.getSubjectName());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newUpYouthKnowledgeRaysReq(getContext());
    }

    @Override
    protected boolean onCache(int action, Object data, String reqTag) {
        // Cached load-more data fills the list only when it is empty, giving a first screen; any
        // other cache result is left to the base class.
        if(onGetLoadMoreAction() == action && mAdapter.getDatasSize() == 0){
            handleCacheListMessage(action, data, true);
            return true;
        }
        return super.onCache(action, data, reqTag);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout(){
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
    protected int onGetPageSize() {
        return 100;
    }

    @Override
    protected LoadMoreAdapter<StarSpaceGroupBean> onInitAdapter() {
        return new AllKnowledgeRaysAdapter(getContext(), null);
    }

    @Override
    protected Object parseJson(int action, String retData) {
        return JSON.parseArray(retData, StarSpaceGroupBean.class);
    }

    /**
     * Launch entry point; it puts no extras on the intent.
     */
    public static void toNative(Context context){
        ActivityUtils.startActivity(context, AllKnowledgeRaysActivity.class);
    }
}
