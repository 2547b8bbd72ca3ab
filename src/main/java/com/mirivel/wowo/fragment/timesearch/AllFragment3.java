/*
 * Fragment that runs an "all" search: each keyword triggers a grouped-result request (mAllReq)
 * and, once that finishes, a paged content request (mTcReq), merged into mDatas and shown by a
 * TCSearchAdapter. Refreshes run as a chain in which an ALL action's completion starts its
 * matching TC action, and the TC completion hands mDatas to the adapter. Scrolling to the end, or
 * retrying after an error, issues LOAD_TC with an endTime paging parameter taken from the last
 * loaded item. Cached responses are accepted only while the list has no content group. Follow,
 * like and reply changes from a broadcast and from event bus messages update rows, and a reply
 * editor round trip posts replies.
 */
package com.mirivel.wowo.fragment.timesearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.search.bean.EverySearchArrayList;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.timechine.adapter.TCSearchAdapter;
import com.mirivel.wowo.android.timechine.view.TimeChineSearchActivity;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.bean.timechine.TimeChineSearchAll;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.AutoPlayVideoUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ImageVIewPtrHandlerImpl;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.PullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the search host interface (keyword, clear and search type), the adapter's retry and
 * item callbacks, an event bus subscriber and a login-change listener; the action constants below
 * double as request actions and handler message codes.
 */
public class AllFragment3 extends PullRefreshFragment implements ITimeChineSearch, LoadMoreAdapter.OnLoadErrorTryAgainListen, TCSearchAdapter.OnEvent, IMessageEvent, LoginChangeReceiver.OnLoginChange {
    /**
     * Request parameter key for the paging time of the last loaded content item; it is set after
     * each content page and removed on refresh or clear, so the next content request starts from
     * the first page.
     */
    public static final String END_TIME = "endTime";
    /**
     * ALL actions fetch grouped results and TC actions fetch content pages; the NOT_FORCE
     * variants, unlike the REFRESH ones, may be answered from cache in onCache.
     */
    private static final int LOAD_ALL = 5000;
    private static final int LOAD_TC = 5001;
    private static final int REFRESH_ALL = 5002;
    private static final int REFRESH_TC = 5003;
    private static final int NOT_FORCE_REFRESH_ALL = 5004;
    private static final int NOT_FORCE_REFRESH_TC = 5005;
    final int PAGE_SIZE = 10;
    /**
     * Set by searchData and consumed by the next onRefresh, so only the refresh started for a new
     * keyword uses the NOT_FORCE chain; a later pull-to-refresh uses REFRESH_ALL.
     */
    private boolean mEnableNotForceRefresh;
    private BroadcastReceiver receiver;
    private RecyclerView mRecyclerView;
    private TCSearchAdapter mAdapter;
    /**
     * Groups in display order: result groups come first and the type 6 content group, when
     * present, is last, which the paging, retry and cache code rely on by reading the final entry.
     */
    private List<EverySearchArrayList<Object>> mDatas;

    private LinearLayoutManager mLayout;
    private String keyword;

    private RequestBean mAllReq;
    private RequestBean mTcReq;
    private OnViewMoreContent mOnViewMoreContent;
    /**
     * Reply round-trip state: the target and its adapter position are stored in onAddReply, the
     * written reply arrives in onActivityResult, and both are cleared when the reply request
     * completes.
     */
    private BroadcastReplyBean mReplyContent;
    private SpaceContentBean mToReply;
    private int mToReplyPosition;
    /**
     * Draft text and images kept when the editor closes without sending, passed back the next time
     * it opens.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;

    public AllFragment3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        initPtrLayout(view);
        // Created before the adapter and the requests are built, because loadData and putDatas
        // write into it.
        mDatas = new XArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mAdapter = new TCSearchAdapter(getContext());
        mAdapter.setOnEvent(this);
        mAdapter.setErrorTryAgainListen(this);
        mRecyclerView.setAdapter(mAdapter);

        mLayout = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayout);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                // Requests the next content page only when no request is running, the last item is
                // visible and the adapter's footer allows more; mLoading stops repeated page
                // requests during one load.
                if (!mLoading && lastVisiblePosition + 1 >= adapter.getItemCount() && mAdapter.canLoadMore()) {
                    loadData(LOAD_TC);
                }

                // Autoplay is re-checked on every scroll state change, after the paging decision.
                AutoPlayVideoUtils.attemptAutoPlayVideo(AllFragment3.this, recyclerView, mLayout, newState);
            }

        });

        // When a child view detaches, the helper pauses its video; the callback retries autoplay
        // only while the list is scrolled to its first item.
        mRecyclerView.addOnChildAttachStateChangeListener(AutoPlayVideoUtils.newAutoPauseVideoDetachedAdapter(mHandler, v -> {
            if (mLayout.findFirstVisibleItemPosition() == 0)
                AutoPlayVideoUtils.attemptAutoPlayVideo(AllFragment3.this, mRecyclerView, mLayout);
        }));

        // Both requests enable caching, which routes cached responses through onCache; the keyword
        // parameter is added later by searchData.
        mAllReq = RequestManage.newV2SearchTcReq(getContext(), "0", null, PAGE_SIZE)
                .setEntityObj("").enableCache(true);
        mTcReq = RequestManage.newV2SearchTcContentReq(getContext(), PAGE_SIZE).enableCache(true);

        // Listeners are registered on each view creation; registerBroadcast returns early if a
        // receiver already exists.
        registerBroadcast();
        registerEventBus(this);
        registerLoginChangeListen(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Videos are released whenever the fragment leaves the screen and autoplay is retried on
        // return, both for lifecycle pause and resume and for the user-visibility callbacks.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayout);
    }

    @Override
    public void onResumeToUser() {
        super.onResumeToUser();
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayout);
    }

    @Override
    public void onPauseToUser() {
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        return new ImageVIewPtrHandlerImpl(context);
    }

    private void registerBroadcast() {
        if (receiver != null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        // High priority so this receiver runs early among ordered receivers for the same action.
        filter.setPriority(1000);
        initReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    void initReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE": {
                        if (mAdapter == null)
                            return;
                        // Forwards publicNo and the isFocus string unchanged to
                        // mAdapter.notifyFocus.
                        String publicNo = intent.getStringExtra("publicNo");
                        String isFocus = intent.getStringExtra("isFocus");
                        mAdapter.notifyFocus(publicNo, isFocus);
                    }
                    break;
                }

            }

        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage messageEvent) {
        // Runs on the main thread, where adapter updates must happen; null or invalid messages are
        // dropped.
        if (messageEvent == null || !messageEvent.isValidity())
            return;
        switch (messageEvent.action) {
            case EventActions.JOIN_SPACE_STATION:
                mAdapter.notifyFocus4SpaceStation((String) messageEvent.obj, true);
                break;
            case EventActions.LEAVE_SPACE_STATION:
                mAdapter.notifyFocus4SpaceStation((String) messageEvent.obj, false);
                break;
            case EventActions.SPACE_CONTENT_LIKE_CHANGE: {
                SpaceContentBean spaceContentBean = (SpaceContentBean) messageEvent.obj;
                if (spaceContentBean != null) {
                    mAdapter.updateLike(spaceContentBean);
                }
            }
            break;
            case EventActions.SPACE_CONTENT_FOCUS_CHANGE: {
                SpaceContentBean spaceContentBean = (SpaceContentBean) messageEvent.obj;
                if (spaceContentBean != null && !TextUtil.isEmpty(spaceContentBean.getSourceId())) {
                    // Converts the boolean flag into the same "1"/"0" string form that the
                    // broadcast path passes to notifyFocus.
                    mAdapter.notifyFocus(spaceContentBean.getSourceId(), spaceContentBean.isFocus ? "1" : "0");
                }
            }
            break;
            case EventActions.SPACE_CONTENT_REPLY_CHANGE: {
                SpaceContentBean spaceContentBean = (SpaceContentBean) messageEvent.obj;
                if (spaceContentBean != null) {
                    mAdapter.updateReply(spaceContentBean);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration made from onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getLastKeyWord() {
        return keyword;
    }

    @Override
    public void searchData(String keyword) {
        // The keyword is stored on both requests before refreshing, so every later page and retry
        // carries it.
        this.keyword = keyword;
        mTcReq.addParams("keyWord", this.keyword);
        mAllReq.addParams("keyWord", this.keyword);
        // Marks the coming refresh as a keyword search; if a request is already running, onRefresh
        // is called directly with a null frame to restart the chain, otherwise autoRefresh is
        // asked to start it.
        mEnableNotForceRefresh = true;
        if (mLoading) {
            onRefresh(null);
        } else {
            autoRefresh();
        }
    }

    @Override
    public void cleanData() {
        // Clears the list and removes the keyword and paging parameters, so a later refresh
        // without a keyword shows the empty state.
        mAdapter.setDataWithRefresh(null);
        keyword = null;
        mTcReq.removeParams("keyWord");
        mAllReq.removeParams("keyWord");
        mTcReq.removeParams(END_TIME);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // Scrolls to the top and drops endTime so refreshed content starts from the first page.
        mLayout.scrollToPosition(0);
        mTcReq.removeParams(END_TIME);

        // With no keyword no request is made: an empty placeholder is shown and the refresh
        // indicator is stopped.
        if (TextUtil.isEmpty(keyword)) {
            mAdapter.setEmpty("");
            refreshComplete();
        } else {
            loadData(mEnableNotForceRefresh ? NOT_FORCE_REFRESH_ALL : REFRESH_ALL);
            mEnableNotForceRefresh = false;
        }
    }

    /**
     * Sets mLoading before issuing the request; onCompleted clears it. ALL refreshes empty mDatas
     * first so the rebuilt list holds only new results, LOAD_ALL keeps existing groups, and
     * LOAD_TC shows the loading footer.
     */
    private void loadData(int action) {
        LogUtils.v(TAG, "loadData:" + formatAction(action));
        mLoading = true;
        switch (action) {
            case LOAD_ALL: {
                doHttpRequest(mAllReq.setAction(action));
            }
            break;
            case REFRESH_ALL: {
                mDatas.clear();
                doHttpRequest(mAllReq.setAction(action));
            }
            break;
            case NOT_FORCE_REFRESH_ALL: {
                mDatas.clear();
                doHttpRequest(mAllReq.setAction(action));
            }
            break;
            case LOAD_TC: {
                mAdapter.setLoading();
                doHttpRequest(mTcReq.setAction(action));
            }
            break;
            case REFRESH_TC: {
                doHttpRequest(mTcReq.setAction(action));
            }
            break;
            case NOT_FORCE_REFRESH_TC: {
                doHttpRequest(mTcReq.setAction(action));
            }
            break;
        }
    }

    @Override
    protected boolean onCache(int action, Object obj, String dbKey) {
        if (!isAdapterEmpty())
            return false;
        switch (action) {
            case LOAD_ALL:
            case LOAD_TC:
            case NOT_FORCE_REFRESH_ALL:
            case NOT_FORCE_REFRESH_TC: {
                handleCacheMessage(action, obj, false);
                onCompleted(true, action);
                return true;
            }
        }
        return super.onCache(action, obj, dbKey);
    }

    /**
     * Uses the adapter's data size as an index into mDatas; returns true when that last entry is
     * null or is not the type 6 content group, and false once content has been loaded.
     */
    private boolean isAdapterEmpty() {
        int size = mAdapter.getDataSize();
        EverySearchArrayList arrayList = getItem(size - 1);
        return arrayList == null || arrayList.getType() != 6;
    }

    /**
     * Sets endTime for the next content page from the paging time of the last item in the first
     * returned group: a page ending with paging time T makes the next LOAD_TC send endTime=T. When
     * arg1 is 9008, the result is not a list or it is empty, the previous endTime stays.
     */
    private void addNextPageParams(Message message) {
        if (message.arg1 == 9008)
            return;

        Object obj = message.obj;
        if (!(obj instanceof List))
            return;
        List list = (List) obj;
        if (Utils.isEmpty(list))
            return;
        EverySearchArrayList arrayList = (EverySearchArrayList) list.get(0);
        SpaceContentBean spaceContentBean = (SpaceContentBean) arrayList.get(arrayList.size() - 1);
        long endTime = spaceContentBean.getPagingTime();
        mTcReq.addParams(END_TIME, endTime);
    }

    @Override
    protected void handleMessage(Message msg) {
        LogUtils.v(TAG, "handleMessage:" + formatAction(msg.what));
        switch (msg.what) {
            case LOAD_ALL:
            case REFRESH_ALL:
            case NOT_FORCE_REFRESH_ALL: {
                putDatas(msg.obj, msg.what);
            }
            break;
            case REFRESH_TC:
            case NOT_FORCE_REFRESH_TC: {
                int dataCount = putDatas(msg.obj, msg.what);
                // Footer threshold is 8 here: for example, 10 new items keep load-more on, and 5
                // mark the end.
                setFootState(mHandler, dataCount, 8);
                addNextPageParams(msg);
            }
            break;

            case LOAD_TC: {
                int dataCount = putDatas(msg.obj, msg.what);
                setFootState(mHandler, dataCount, 8);
                addNextPageParams(msg);
            }
            break;
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY: {
                if (mToReply == null || mReplyContent == null)
                    return;
                // Appends the sent reply to the stored item, refreshes only that row with a
                // "reply" payload, then dispatches reply and read logs for it.
                mToReply.addReply(mReplyContent);
                mAdapter.notifyItemChanged(mToReplyPosition, "reply");

                ArrayList<LogBean> logBeans = new ArrayList<>(2);
                logBeans.add(LogBuild.doReply(mToReply.toTimeChineBean()));
                logBeans.add(LogBuild.doRead(mToReply.toTimeChineBean(), 0L));
                LogsHelp.dispatchLog(getContext(), logBeans);
            }
            break;
        }
    }

    // Returns the number of entries in the first group of the parsed result
    private int putDatas(Object jsonObj, int action) {
        // Assumes jsonObj is the List that parseJson built for this action.
        List list = (List) jsonObj;
        // For ALL results this counts only the first result group, not all groups.
        int dataCount = !list.isEmpty() && !Utils.isEmpty((List) list.get(0)) ? ((EverySearchArrayList) list.get(0)).size() : 0;
        // When the base class reports this action's cache as handled, the network result replaces
        // what the cache path inserted instead of being appended.
        if (isCacheHandled(action, false)) {
            switch (action) {
                case LOAD_ALL:
                case NOT_FORCE_REFRESH_ALL: {
                    EverySearchArrayList allList = mDatas.get(0);
                    if (allList != null) {
                        // Removes every group except the content group, iterating backwards so
                        // removals don't shift indexes still to be visited, then puts the new
                        // result groups in front of it.
                        for (int i = mDatas.size() - 1; i >= 0; i--) {
                            if (mDatas.get(i).getType() != 6)
                                mDatas.remove(i);
                        }
                        mDatas.addAll(0, list);
                        return dataCount;
                    }
                }
                break;
                case LOAD_TC:
                case NOT_FORCE_REFRESH_TC: {
                    int size = mAdapter.getDataSize();
                    EverySearchArrayList arrayList = getItem(size - 1);
                    // Replaces the existing content group's items in place rather than adding a
                    // second content group.
                    if (arrayList != null && arrayList.getType() == 6) {
                        arrayList.clear();
                        arrayList.addAll((Collection) list.get(0));
                        return dataCount;
                    }
                }
                break;
            }
        }
        // Normal paging: the new page is appended to the existing content group, and the returned
        // count is that page's size.
        if (action == LOAD_TC) {
            int size = mAdapter.getDataSize();
            EverySearchArrayList arrayList = getItem(size - 1);
            if (arrayList != null && arrayList.getType() == 6) {
                arrayList.addAll((EverySearchArrayList) list.get(0));
                return ((EverySearchArrayList) list.get(0)).size();
            }
        }

        // Otherwise the groups are appended, but only when the first group is non-empty.
        if (dataCount != 0)
            mDatas.addAll(list);

        return dataCount;
    }

    /**
     * With no data the empty message shows at once; otherwise the footer is set after 500 ms, to
     * load-not-more when fewer than pageSize items arrived and to load-more otherwise.
     */
    public void setFootState(Handler handler, int dataCount, int pageSize) {
        if (mAdapter.getDataSize() == 0)
            mAdapter.setEmpty(getResString(R.string.search_result_empty));
        else
            handler.postDelayed(() -> {
                if (dataCount < pageSize)
                    mAdapter.setLoadNotMore();
                else if (dataCount >= pageSize)
                    mAdapter.setLoadMore();
            }, 500);
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        switch (action) {
            case REFRESH_TC:
            case NOT_FORCE_REFRESH_TC: {
                if (mAdapter.getDataSize() == 0)
                    mAdapter.setEmpty(getResString(R.string.search_result_empty));
                else
                    mAdapter.setLoadNotMore();
            }
            break;
            case LOAD_TC: {
                mAdapter.setLoadNotMore();
            }
        }
    }

    @Override
    protected void onFailure(int action, String code, String errorInfo, String resultData) {
        super.onFailure(action, code, errorInfo, resultData);
        switch (action) {
            case REFRESH_TC:
            case NOT_FORCE_REFRESH_TC: {
                mAdapter.setLoadError(errorInfo);
            }
            break;
            case LOAD_TC: {
                mAdapter.setLoadError(errorInfo);
            }
        }
    }

    /**
     * True when the cache flag matches isCacheHandled: the cache path counts only if the cache was
     * handled, and the network path only if it was not. For a given isCacheHandled state, only one
     * of the two paths starts the TC step.
     */
    private boolean isCompletedCalled(int what, boolean cache) {
        return cache && isCacheHandled(what, false) || !cache && !isCacheHandled(what, false);
    }

    /**
     * Drives the chain. LOAD_ALL and NOT_FORCE_REFRESH_ALL start their TC step subject to
     * isCompletedCalled, REFRESH_ALL always starts REFRESH_TC, and TC completions hand mDatas to
     * the adapter, with the refresh ones also ending the pull indicator. Reply completion clears
     * the stored target and content.
     */
    private void onCompleted(boolean cache, int action) {
        mLoading = false;
        switch (action) {
            case LOAD_ALL: {
                if (isCompletedCalled(action, cache)) {
                    loadData(LOAD_TC);
                }
            }
            break;
            case LOAD_TC: {
                mAdapter.setDataWithRefresh(mDatas);
            }
            break;
            case REFRESH_ALL: {
                loadData(REFRESH_TC);
            }
            break;
            case REFRESH_TC: {
                refreshComplete();
                mAdapter.setDataWithRefresh(mDatas);
            }
            break;
            case NOT_FORCE_REFRESH_ALL: {
                if (isCompletedCalled(action, cache)) {
                    loadData(NOT_FORCE_REFRESH_TC);
                }
            }
            break;
            case NOT_FORCE_REFRESH_TC: {
                refreshComplete();
                mAdapter.setDataWithRefresh(mDatas);
            }
            break;

            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY: {
                mToReply = null;
                mReplyContent = null;
            }
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        this.mLoading = false;
        onCompleted(false, action);
        isCacheHandled(action, true);
    }

    @Override
    protected Object parseJson(int action, String content) {
        LogUtils.v(TAG, "parseJson:" + formatAction(action));
        switch (action) {
            case REFRESH_ALL:
            case LOAD_ALL:
            case NOT_FORCE_REFRESH_ALL: {
                List list = new EverySearchArrayList();
                TimeChineSearchAll tcSearchAll = JSON.parseObject(content, TimeChineSearchAll.class);
                if (tcSearchAll != null && !Utils.isEmpty(tcSearchAll.getList())) {
                    for (List<BaseSearchBean> beans : tcSearchAll.getList()) {
                        // The first bean classifies the whole group, so each server list must be
                        // non-empty.
                        BaseSearchBean bean = beans.get(0);
                        int type;
                        if (bean.isSpaceStation()) {
                            type = 7;
                            for (BaseSearchBean searchBean : beans) {
                                // Space station hit counts are replaced with the value from
                                // SpaceStationHitCacheHelp before the group is built.
                                searchBean.setHits(SpaceStationHitCacheHelp.get().getFixHit(searchBean.getSourceId(), searchBean.getHits()));
                            }
                        } else type = bean.isUserOrProfessor() ? 5 : 8;

                        EverySearchArrayList arrayList = new EverySearchArrayList(type, bean.getFirstName());
                        arrayList.addAll(beans);
                        list.add(arrayList);
                    }
                }
                return list;
            }

            case REFRESH_TC:
            case LOAD_TC:
            case NOT_FORCE_REFRESH_TC: {
                List list = new EverySearchArrayList();
                List<SpaceContentBean> tmp = JSON.parseArray(content, SpaceContentBean.class);
                if (!Utils.isEmpty(tmp)) {
                    EverySearchArrayList<SpaceContentBean> beans = new EverySearchArrayList<>(6, "\u5185\u5bb9");
                    beans.addAll(tmp);
                    list.add(beans);
                }

                return list;
            }

        }
        return 0;
    }

    @Override
    protected void onNotifyToast(int action, String msg) {
    }

    @Override
    public void onLoadErrorTryAgain() {
        if (mLoading)
            return;

        if (mAdapter.getDataSize() == 0)
            autoRefresh();
        else {
            EverySearchArrayList arrayList = getItem(mAdapter.getDataSize() - 1);
            if (arrayList != null && arrayList.getType() == 6 && arrayList.get(arrayList.size() - 1) != null) {
                SpaceContentBean bean = (SpaceContentBean) arrayList.get(arrayList.size() - 1);
                mTcReq.addParams(END_TIME, bean.getPagingTime());
            }
            loadData(LOAD_TC);
        }
    }

    @Override
    public void onJumpContentPage(int positon) {
        if (mOnViewMoreContent != null)
            mOnViewMoreContent.onJumpContentPage(positon);
    }

    @Override
    public void onAddReply(int positon, SpaceContentBean spaceContentBean) {
        View focus = getActivity().getCurrentFocus();
        if (focus != null)
            focus.clearFocus();
        mToReplyPosition = positon;
        mToReply = spaceContentBean;
        WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(getContext(), mInputCache, mInputImgCache, null), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1020: {
                mReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");
                int finishType = data.getIntExtra("finishType", 0);
                if (finishType == 1) {//发送
                    mInputCache = null;
                    mInputImgCache = null;
                    if (mToReply != null) {
                        RequestBean requestBean = RequestManage.newTCReplyReq(getContext(), mToReply.getArticleId(), mReplyContent, mToReply.getType());
                        doHttpRequest(requestBean);
                    }
                } else {
                    mInputCache = mReplyContent.getCommentContent();
                    mInputImgCache = mReplyContent.getMediasList();
                    mToReply = null;
                }
            }
        }
    }

    @Override
    public void onItemClickCallBack(BaseSearchBean baseSearchBean) {
        // Users are passed as "user" and every other result as "source", together with the source
        // id.
        TimeChineSearchActivity.saveSearch4Click(getContext(), this, baseSearchBean.isUser() ? "user" : "source", baseSearchBean.getSourceId());
    }

    @Override
    public void onItemClickCallBack(TimeChineBean spaceContentBean) {
        TimeChineSearchActivity.saveSearch4Click(getContext(), this, "article", spaceContentBean.getSourceId());
    }


    /**
     * Chainable setter; with no listener set, onJumpContentPage does nothing.
     */
    public AllFragment3 setOnViewMoreContent(OnViewMoreContent onViewMoreContent) {
        mOnViewMoreContent = onViewMoreContent;
        return this;
    }

    @Override
    public void onLoginChange(Intent intent) {
        if (mTcReq != null)
            mTcReq.addBaseParams(getContext());
        if (mAllReq != null)
            mAllReq.addBaseParams(getContext());
    }

    @Override
    public String getSearchType() {
        return "all";
    }

    public interface OnViewMoreContent {
        void onJumpContentPage(int position);
    }

    /**
     * Indexes mDatas, although callers pass positions derived from the adapter's data size.
     */
    private EverySearchArrayList getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Builds a label for verbose logs only; unrecognised actions are labelled as unknown.
     */
    private String formatAction(int action) {
        String tmp = "";
        switch (action) {
            case LOAD_ALL:
                tmp = "-<>- LOAD_ALL";
                break;
            case LOAD_TC:
                tmp = "-<>- LOAD_TC";
                break;
            case REFRESH_ALL:
                tmp = "-<>- REFRESH_ALL";
                break;
            case REFRESH_TC:
                tmp = "-<>- REFRESH_TC";
                break;
            case NOT_FORCE_REFRESH_ALL:
            case NOT_FORCE_REFRESH_TC:
                tmp = "-<>- NOT_FORCE_REFRESH_ALL";
                break;
            default:
                tmp = "-<>- UN_KNOW";
        }
        return tmp;
    }
}
