/*
 * Shows a paged list of all topics, loading from a cacheable request and paging by the last item's
 * end time. BaseListActivity drives loading through the hooks here; onAddNextPageParams and
 * onRemovePageParams keep an endTime parameter in step with paging. The screen subscribes to
 * EventBus messages. Content deletion, publishing or updates trigger an automatic refresh, and cap
 * changes redraw rows. Pull-to-refresh is off, and tapping a topic opens TopicListActivity with
 * its data.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.spacestation.adapter.AllTopicAdapter;
import com.mirivel.wowo.android.spacestation.bean.AllTopicsBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllTopicListActivity extends BaseListActivity<AllTopicsBean> implements IMessageEvent {

    /**
     * Private action codes that tag refresh and load-more requests; onCache compares against the
     * load-more code.
     */
    private static final int REQ_LOAD_MORE = 5507;
    private static final int REQ_REFRESH = 5508;

    public static void toNative(Context context){
        ActivityUtils.startActivity(context, AllTopicListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_all_topics);
        initListViewWithLoadDate();
        // Registration lets onMessageEvent receive posted events on the main thread.
        registerEventBus(this);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout(){
        return true;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetAllTopicsListReq(getContext()).enableCache(true);
    }

    // pull-to-refresh is disabled on this screen
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onAddNextPageParams(RequestBean bean, AllTopicsBean lastObj) {
        super.onAddNextPageParams(bean, lastObj);
        if(bean != null){
            // The next page is anchored at the last loaded item's end time; with no last item,
            // endTime is set to null.
            bean.replaceParams("endTime", lastObj != null ? lastObj.getEndTime():null);
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean bean) {
        super.onRemovePageParams(bean);
        if(bean != null){
            // Clearing page params drops endTime too, so a first-page request carries no stale
            // anchor.
            bean.removeParams("endTime");
        }
    }

    @Override
    protected boolean onCache(int action, Object data, String reqTag) {
        // Cached data is used for load-more only while the list is empty, filling the first
        // screen; other cache results go to the base class.
        if(onGetLoadMoreAction() == action && mAdapter.getDatasSize() == 0){
            super.handleCacheListMessage(action, data, true);
            return true;
        }
        return super.onCache(action, data, reqTag);
    }

    @Override
    protected int onGetRefreshAction() {
        return REQ_REFRESH;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return REQ_LOAD_MORE;
    }

    @Override
    protected LoadMoreAdapter<AllTopicsBean> onInitAdapter() {
        return new AllTopicAdapter(getContext(), null);
    }

    @Override
    protected Object parseJson(int action, String retData) {
        return JSON.parseArray(retData, AllTopicsBean.class);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Events without an action are ignored, as are actions not listed in the switch.
        if (event == null || event.action == null) {
            return;
        }
        switch (event.action){
            case EventActions.DEL_CONTENT:
            case EventActions.SPACE_PUBLISH_CONTENT:
            case EventActions.UPDATE_SPACE_CONTENT_INFO:
                // Content changes reload the list through autoRefresh, since the user cannot pull
                // to refresh on this screen.
                autoRefresh();
                break;
            case EventActions.BIND_CAP_CHANGE:
                // A cap change alters how rows are drawn, not the list data, so the rows are
                // rebound without a reload.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onListItemClick(View view, int position, long dataId, AllTopicsBean item) {
        TopicListActivity.toNative(getContext(), item.getData());
    }
}
