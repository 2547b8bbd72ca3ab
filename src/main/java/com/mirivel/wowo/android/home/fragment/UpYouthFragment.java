/*
 * Drives a home tab whose list shows fixed sections above a paged content list, all held by one
 * UpYouthAdapter. The sections load in a chain. Each request's completion, or its cache hit in
 * onCache, issues the next request, so a first load or a pull-to-refresh goes banner, topics,
 * knowledge rays, rich data, then the paged content. parseJson stores each section's list on the
 * adapter, and handleMessage redraws that section's row. Event-bus messages and login changes
 * restart the chain or reload only the topics.
 */
package com.mirivel.wowo.android.home.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.UpYouthAdapter;
import com.mirivel.wowo.android.home.bean.TcActivity;
import com.mirivel.wowo.android.home.bean.UpValueBean;
import com.mirivel.wowo.android.home.bean.UpYouthBanner;
import com.mirivel.wowo.android.home.bean.UpYouthHotSpaceStation;
import com.mirivel.wowo.android.spacestation.bean.StarSpaceGroupBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab fragment with fixed sections above a paged content list. Each section has a load action
 * and a refresh action: banner REQ_LOAD_MORE_UP_YOUTH_BANNER/REQ_REFRESH_UP_YOUTH_BANNER, topics
 * REQ_LOAD_MORE_TOPICS/REQ_REFRESH_TOPICS, knowledge rays
 * REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG/REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG, rich data
 * REQ_LOAD_MORE_UP_VALUE_RICH/REQ_REFRESH_UP_VALUE_RICH, content list
 * REQ_LOAD_MORE_UP_YOUTH_CONTENT/REQ_REFRESH_UP_YOUTH_CONTENT.
 */
public class UpYouthFragment extends AppBarLayoutInSideFragment<UpYouthHotSpaceStation> implements INewInstance, IMessageEvent {

    /**
     * Action codes local to this fragment for the hot-topics request. The _4_NOTIFY variant
     * reloads topics after a publish or delete event without moving the chain on, because
     * onCompleted has no case for it.
     */
    private static final int REQ_LOAD_MORE_TOPICS = 5505;
    private static final int REQ_REFRESH_TOPICS = 5506;
    private static final int REQ_REFRESH_TOPICS_4_NOTIFY = 5507;

    /**
     * Set in onInitAdapter and shared by every section: the setters in parseJson and onEmpty write
     * into it, and the notify calls redraw its rows.
     */
    private UpYouthAdapter mAdapter;

    public UpYouthFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        setRootView(view);
        initListViewWithLoadDate(view);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        // The banner load starts the chain. The first content page is not requested here but only
        // after the last section step.
        loadData(RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER);
        registerEventBus(this);
        return view;
    }

    /**
     * Builds the fragment with an empty argument bundle; none of the shown code reads arguments
     * back.
     */
    public static UpYouthFragment newInstance() {
        Bundle bundle = new Bundle();
        UpYouthFragment fragment = new UpYouthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For the four section load actions, a cached response redraws that section's row, marks the
     * action complete, and starts the next load directly. Calling super.onCompleted bypasses this
     * class's onCompleted, so its chain step is not run by that call. Every other action,
     * including the content list, returns false and is left to the base class.
     */
    @Override
    protected boolean onCache(int action, Object arg, String rawJson) {
        switch (action) {
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER:
                mAdapter.notifyItemChanged(0);
                super.onCompleted(action);
                loadData(REQ_LOAD_MORE_TOPICS);
                return true;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG:
                mAdapter.notifyDataSetChanged();
                super.onCompleted(action);
                loadData(RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH);
                return true;
            case RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH:
                mAdapter.notifyItemChanged(3);
                super.onCompleted(action);
                loadData(onGetLoadMoreAction());
                return true;
            case REQ_LOAD_MORE_TOPICS:
                mAdapter.notifyItemChanged(2);
                super.onCompleted(action);
                loadData(RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG);
                return true;
            default:
                return false;
        }
    }

    // Sections are loaded one after another:
    // banner -> topics -> knowledge rays -> rich data -> content list
    @Override
    protected void onCompleted(int action) {
        // Load actions go on only if the cache has not already moved the chain. Refresh actions
        // always go on, ending with the content refresh.
        switch (action) {
            // Auto-play is restarted on mHandler 1000 ms after the content list finishes; loadData
            // stopped it when the banner request went out at the start of the chain.
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_CONTENT:
            case RequestAction.REQ_REFRESH_UP_YOUTH_CONTENT:
                mHandler.postDelayed(() -> mAdapter.startAutoPlay(), 1000);
                break;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER:
                if(!isCacheHandled(action, true)) {
                    loadData(REQ_LOAD_MORE_TOPICS);
                }
                break;
            case RequestAction.REQ_REFRESH_UP_YOUTH_BANNER:
                loadData(REQ_REFRESH_TOPICS);
                break;
            case REQ_LOAD_MORE_TOPICS:
                if(!isCacheHandled(action, true)) {
                    loadData(RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG);
                }
                break;
            case REQ_REFRESH_TOPICS:
                loadData(RequestAction.REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG);
                break;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG:
                if(!isCacheHandled(action, true)) {
                    loadData(RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH);
                }
                break;
            case RequestAction.REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG:
                loadData(RequestAction.REQ_REFRESH_UP_VALUE_RICH);
                break;
            // After the last section the chain switches to the paged list through
            // onGetLoadMoreAction, so the first content page is fetched only once all sections
            // have finished or come from cache.
            case RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH:
                if(!isCacheHandled(action, true)) {
                    loadData(onGetLoadMoreAction());
                }
                break;
            case RequestAction.REQ_REFRESH_UP_VALUE_RICH:
                loadData(onGetRefreshAction());
                break;
        }
        // The base completion runs for every action, after the next request in the chain has
        // already been issued.
        super.onCompleted(action);
    }

    /**
     * Only the content refresh shows toasts; messages for section requests and for content
     * load-more are dropped.
     */
    @Override
    protected void onNotifyToast(int action, String msg) {
        if(onGetRefreshAction() == action) {
            super.onNotifyToast(action, msg);
        }
    }

    /**
     * The page counter advances even when req or data is null. endTime is set to the given item's
     * save time only when both are present.
     */
    @Override
    protected void onAddNextPageParams(RequestBean req, UpYouthHotSpaceStation data) {
        mCurrentPage++;
        if(req != null && data != null) {
            req.replaceParams("endTime", data.getSaveTime());
        }
    }

    /**
     * Besides the base clean-up of req, endTime is taken off the stored mDataRequest when there is
     * one, so a restart does not carry the last page's time key.
     */
    @Override
    protected void onRemovePageParams(RequestBean req) {
        super.onRemovePageParams(req);
        if(mDataRequest != null) {
            mDataRequest.removeParams("endTime");
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newUpYouthContentReq(getContext());
    }

    /**
     * Seeds the adapter with a one-element list holding a default TcActivity before any response
     * arrives.
     */
    @Override
    protected LoadMoreAdapter<UpYouthHotSpaceStation> onInitAdapter() {
        mAdapter = new UpYouthAdapter(getContext(),null);
        ArrayList<TcActivity> tcActivities = new ArrayList<>();
        tcActivities.add(new TcActivity());
        mAdapter.setTcActivities(tcActivities);
        return mAdapter;
    }

    /**
     * Section actions store their parsed list on the adapter and return 1 instead of the list.
     * Only the default branch, the content load or refresh, hands a list back to the base class.
     * Topics pass through SpaceStationHitCacheHelp.fitHit before being stored, as onResume does
     * again later.
     */
    @Override
    protected Object parseJson(int action, String rawJson) {
        switch (action) {
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG:
            case RequestAction.REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG:
                mAdapter.setKnowledgeRays(JSON.parseArray(rawJson, StarSpaceGroupBean.class));
                return 1;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER:
            case RequestAction.REQ_REFRESH_UP_YOUTH_BANNER:
                mAdapter.setIndicateData(JSON.parseArray(rawJson, UpYouthBanner.class));
                return 1;
            case REQ_LOAD_MORE_TOPICS:
            case REQ_REFRESH_TOPICS:
            case REQ_REFRESH_TOPICS_4_NOTIFY:
                mAdapter.setTopics(SpaceStationHitCacheHelp.get().fitHit(JSON.parseArray(rawJson, TopicBean.class)));
                return 1;
            case RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH:
            case RequestAction.REQ_REFRESH_UP_VALUE_RICH:
                mAdapter.setUpYouthRichData(JSON.parseArray(rawJson, UpValueBean.class));
                return 1;
            default:
                return JSON.parseArray(rawJson, UpYouthHotSpaceStation.class);
        }
    }

    /**
     * An empty response clears that section's list with null. Of the sections, only the topics
     * case redraws its row (2) here.
     */
    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        switch (action) {
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG:
            case RequestAction.REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG:
                mAdapter.setKnowledgeRays(null);
                return;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER:
            case RequestAction.REQ_REFRESH_UP_YOUTH_BANNER:
                mAdapter.setIndicateData(null);
                return;
            case RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH:
            case RequestAction.REQ_REFRESH_UP_VALUE_RICH:
                mAdapter.setUpYouthRichData(null);
                return;
            case REQ_LOAD_MORE_TOPICS:
            case REQ_REFRESH_TOPICS:
            case REQ_REFRESH_TOPICS_4_NOTIFY:
                mAdapter.setTopics(null);
                mAdapter.notifyItemChanged(2);
                return;
            default:
                return;
        }
    }

    /**
     * Each section request is tagged with its action so completion, parsing and messages can
     * branch on it. Any other action, such as the content load or refresh, falls through to the
     * base class.
     */
    @Override
    protected void loadData(int action) {
        switch (action) {
            case REQ_LOAD_MORE_TOPICS:
            case REQ_REFRESH_TOPICS:
            case REQ_REFRESH_TOPICS_4_NOTIFY:
                doHttpRequest(RequestManage.newGetHotTopicsListReq(getContext())
                        .setAction(action)
                        .enableCache(action == REQ_LOAD_MORE_TOPICS));
                break;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG:
            case RequestAction.REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG:
                doHttpRequest(RequestManage.newUpYouthKnowledgeRaysReq(getContext())
                        .setAction(action));
                break;
            case RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH:
            case RequestAction.REQ_REFRESH_UP_VALUE_RICH:
                doHttpRequest(RequestManage.newUpYouthRichReq(getContext())
                        .setAction(action));
                break;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER:
            case RequestAction.REQ_REFRESH_UP_YOUTH_BANNER:
                doHttpRequest(RequestManage.newUpYouthBannerReq(getContext())
                        .setAction(action));
                // mAdapter may still be null on the first call. Auto-play stays stopped until the
                // content list load or refresh completes.
                if(mAdapter != null) {
                    mAdapter.stopAutoPlay();
                }
                break;
            default:
                super.loadData(action);
                break;
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, UpYouthHotSpaceStation data) {
    }

    @Override
    protected boolean onWhenFailureRemoveCacheAction(int action) {
        return false;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * The frame argument is ignored, which lets autoRefresh pass null. Every refresh restarts the
     * chain at the banner rather than refreshing only the content.
     */
    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        loadData(RequestAction.REQ_REFRESH_UP_YOUTH_BANNER);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_UP_YOUTH_CONTENT;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_UP_YOUTH_CONTENT;
    }

    /**
     * Ten content items per page.
     */
    @Override
    protected int onGetPageSize() {
        return 10;
    }

    @Override
    protected void autoRefresh() {
        onRefresh(null);
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    /**
     * Re-runs fitHit over the topics already shown and redraws row 2 without a new request. It is
     * skipped while no topics are stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!Utils.isEmpty(mAdapter.getTopics())) {
            mAdapter.setTopics(SpaceStationHitCacheHelp.get().fitHit(mAdapter.getTopics()));
            mAdapter.notifyItemChanged(2);
        }
    }

    /**
     * Row indexes match onCache and onEmpty: banner 0, topics 2, rich data 3. Knowledge rays
     * redraw the whole list. The base handler runs after every message.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG:
            case RequestAction.REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG:
                mAdapter.notifyDataSetChanged();
                break;
            case RequestAction.REQ_LOAD_MORE_UP_YOUTH_BANNER:
            case RequestAction.REQ_REFRESH_UP_YOUTH_BANNER:
                mAdapter.notifyItemChanged(0);
                break;
            case REQ_LOAD_MORE_TOPICS:
            case REQ_REFRESH_TOPICS:
            case REQ_REFRESH_TOPICS_4_NOTIFY:
                mAdapter.notifyItemChanged(2);
                break;
            case RequestAction.REQ_LOAD_MORE_UP_VALUE_RICH:
            case RequestAction.REQ_REFRESH_UP_VALUE_RICH:
                mAdapter.notifyItemChanged(3);
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * Drops the stored content request, then reruns the whole refresh chain, but only once both
     * the adapter and the pull-to-refresh frame exist.
     */
    @Override
    public void onLoginChange(INewInstance.Event event) {
        mDataRequest = null;
        if(mAdapter != null && mPtrFrameLayout != null) {
            autoRefresh();
        }
    }


    /**
     * Runs on the main thread. A network change refreshes everything only if the last list load
     * failed or nothing is shown. Publishing or deleting content reloads just the topics, outside
     * the chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        if(event == null || event.action == null) {
            return;
        }
        switch (event.action) {
            case "net_state_change":
                if(mAdapter.isLoadError() || mAdapter.getDatasSize() == 0) {
                    autoRefresh();
                }
                break;
            case EventActions.SPACE_PUBLISH_CONTENT:
            case EventActions.DEL_CONTENT:
                loadData(REQ_REFRESH_TOPICS_4_NOTIFY);
                break;
        }
    }
}
