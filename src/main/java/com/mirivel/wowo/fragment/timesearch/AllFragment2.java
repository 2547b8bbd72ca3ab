/*
 * Shows the combined "all" results of a search. A refresh first requests grouped results (space
 * stations, users and other sources), then chains a request for content items, and both responses
 * are parsed into one list of sections in mDatas that is handed to the adapter. Further content
 * pages load on scroll, paged by the last item's paging time, which is stored as the END_TIME
 * parameter. A reply flow keeps the target item and a draft across onAddReply, onActivityResult
 * and the reply request's callbacks. Broadcasts, EventBus messages and login changes keep focus,
 * like and reply state and the request parameters current.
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
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ImageVIewPtrHandlerImpl;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.PullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFragment2 extends PullRefreshFragment implements ITimeChineSearch, LoadMoreAdapter.OnLoadErrorTryAgainListen, TCSearchAdapter.OnEvent, IMessageEvent, LoginChangeReceiver.OnLoginChange {
    /**
     * Action codes tag each request. parseJson, onCompleted, onEmpty, onFailure and handleMessage
     * switch on them, so they must differ from each other and from
     * RequestAction.REQ_DO_BROADCAST_CREATE_REPLY, which shares the same switches.
     */
    final int ACTION_ALL_REFRESH = 179;
    final int ACTION_TC_REFRESH = 180;
    final int ACTION_TC_LOAD_MORE = 181;

    private TCSearchAdapter mAdapter;
    private LinearLayoutManager mLayout;
    /**
     * Sections shown by the adapter, each an EverySearchArrayList with a content type and a title.
     * parseJson fills it, every full refresh clears it first, and the whole list is passed to the
     * adapter after each content page.
     */
    private List<EverySearchArrayList<Object>> mDatas;
    private BroadcastReceiver receiver;
    private String keyword;

    /**
     * mAllReq fetches the grouped results. mTcReq fetches content pages and is the only request
     * that carries the END_TIME paging parameter; both get the keyword in searchData.
     */
    private RequestBean mAllReq;
    private RequestBean mTcReq;
    /**
     * Paging parameter key. parseJson sets it to the last content item's paging time, and
     * onRefresh and cleanData remove it so that the next content request starts again from the
     * first page.
     */
    static final public String END_TIME = "endTime";
    /**
     * Items per request. setFootState treats a content page shorter than this as the last one.
     */
    final int PAGE_SIZE = 10;
    private OnViewMoreContent mOnViewMoreContent;


    /**
     * Builds the list with its load-more scroll listener and both requests, then registers the
     * broadcast receiver, EventBus and login listeners. onDestroy unregisters the receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        initPtrLayout(view);
        mDatas = new XArrayList<>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mAdapter = new TCSearchAdapter(getContext());
        mAdapter.setOnEvent(this);
        mAdapter.setErrorTryAgainListen(this);
        recyclerView.setAdapter(mAdapter);
        mLayout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Loads only when no request is running, the adapter allows more, and the last
                // visible row is the final item; e.g. with 12 items, last visible position 11
                // gives 11 + 1 >= 12.
                if (!mLoading && (lastVisibleItem + 1 >= adapter.getItemCount()) && mAdapter.canLoadMore()) {
                    loadData(ACTION_TC_LOAD_MORE);
                }
            }
        });
        mAllReq = RequestManage.newV2SearchTcReq(getContext(), "0", null, PAGE_SIZE).setEntityObj("");
        mTcReq = RequestManage.newV2SearchTcContentReq(getContext(), PAGE_SIZE);
        registerBroadcast();
        registerEventBus(this);
        registerLoginChangeListen(this);
        return view;
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        return new ImageVIewPtrHandlerImpl(context);
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Listens only for public-number focus changes, at priority 1000.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        intentFilter.setPriority(1000);
        // A receiver left from an earlier call is unregistered first, so the activity holds only
        // one instance.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        initReceiver();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * The receiver forwards the publicNo and isFocus string extras unchanged to the adapter's
     * focus update.
     */
    void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                        if (mAdapter == null) break;
                        String publicNo = intent.getStringExtra("publicNo");
                        String txt = intent.getStringExtra("isFocus");
                        mAdapter.notifyFocus(publicNo, txt);
                        break;
                }
            }
        };
    }

    /*
     * 接收通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage msg) {
        // Null or invalid messages are dropped before msg.obj is cast for any action.
        if (msg == null || !msg.isValidity()) return;
        switch (msg.action) {
            // LEAVE_SPACE_STATION and JOIN_SPACE_STATION pass false and true as the focus state for the space-station id in
            // msg.obj.
            case EventActions.LEAVE_SPACE_STATION:
                mAdapter.notifyFocus4SpaceStation((String) msg.obj, false);
                break;
            case EventActions.JOIN_SPACE_STATION:
                mAdapter.notifyFocus4SpaceStation((String) msg.obj, true);
                break;
            case EventActions.SPACE_CONTENT_FOCUS_CHANGE:
                SpaceContentBean item = (SpaceContentBean) msg.obj;
                // Items without a source id are skipped. The boolean focus becomes "1" or "0"
                // text, the string form that notifyFocus takes.
                if (item != null && !TextUtil.isEmpty(item.getSourceId())) {
                    mAdapter.notifyFocus(item.getSourceId(), item.isFocus ? "1" : "0");
                }
                break;
            case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                item = (SpaceContentBean) msg.obj;
                if (item != null) {
                    mAdapter.updateLike(item);
                }
                break;
            case EventActions.SPACE_CONTENT_REPLY_CHANGE:
                item = (SpaceContentBean) msg.obj;
                if (item != null) {
                    mAdapter.updateReply(item);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getSearchType() {
        return "all";
    }

    @Override
    public String getLastKeyWord() {
        return keyword;
    }

    /**
     * Stores the keyword on both requests before refreshing. While a request is running, onRefresh
     * is called directly instead of starting the pull-to-refresh layout's automatic refresh.
     */
    @Override
    public void searchData(String key) {
        keyword = key;
        mTcReq.addParams("keyWord", keyword);
        mAllReq.addParams("keyWord", keyword);
        if (mLoading) {
            onRefresh(null);
        } else {
            mPtrFrameLayout.autoRefresh();
        }
    }

    /**
     * Clears the shown results and removes the keyword from both requests and END_TIME from the
     * content request, so the next search starts on the first content page.
     */
    @Override
    public void cleanData() {
        mAdapter.setDataWithRefresh(null);
        keyword = null;
        mTcReq.removeParams("keyWord");
        mAllReq.removeParams("keyWord");
        mTcReq.removeParams(END_TIME);
    }

    /**
     * Scrolls to the top and resets content paging. With no keyword, the adapter gets an empty
     * state with an empty message and the refresh ends without a request. Otherwise the grouped
     * request starts the chain that onCompleted continues.
     */
    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        mLayout.scrollToPosition(0);
        mTcReq.removeParams(END_TIME);
        if (TextUtil.isEmpty(keyword)) {
            mAdapter.setEmpty("");
            refreshComplete();
            return;
        }
        loadData(ACTION_ALL_REFRESH);
    }

    /**
     * Only the grouped refresh clears mDatas. The content refresh that follows it adds to the
     * newly parsed groups, and load-more appends to them.
     */
    private void loadData(int action) {
        switch (action) {
            case ACTION_ALL_REFRESH:
                mDatas.clear();
                doHttpRequest(mAllReq.setAction(action));
                break;
            case ACTION_TC_REFRESH:
                doHttpRequest(mTcReq.setAction(action));
                break;
            case ACTION_TC_LOAD_MORE:
                doHttpRequest(mTcReq.setAction(action));
                // The adapter footer switches to its loading state after the request is issued.
                mAdapter.setLoading();
                break;
        }
    }

    /**
     * Delegates unchanged to the base cache handling.
     */
    @Override
    protected boolean onCache(int action, Object obj, String url) {
        return super.onCache(action, obj, url);
    }

    /**
     * For content actions, msg.obj is read as an int item count and passed with PAGE_SIZE to
     * setFootState. The grouped refresh makes no footer change here.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_ALL_REFRESH:

                break;
            case ACTION_TC_LOAD_MORE:
                setFootState(mHandler, (int) msg.obj, PAGE_SIZE);
                break;
            case ACTION_TC_REFRESH:
                setFootState(mHandler, (int) msg.obj, PAGE_SIZE);
                break;
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                // The new reply is added to the stored target and that row is re-bound with a
                // "reply" payload. Reply and read logs for the same item are then dispatched. Both
                // fields must be set, and onCompleted clears them for this action.
                if (mToReply != null && mReplyContent != null) {
                    mToReply.addReply(mReplyContent);
                    mAdapter.notifyItemChanged(mToReplyPosition, "reply");
                    ArrayList<LogBean> beans = new ArrayList<>(2);
                    TimeChineBean timeChineBean = mToReply.toTimeChineBean();
                    beans.add(LogBuild.doReply(timeChineBean));
                    beans.add(LogBuild.doRead(mToReply.toTimeChineBean(), 0));
                    LogsHelp.dispatchLog(getContext(), beans);
                }
        }
    }


    /**
     * With no sections at all, the empty-result text is shown at once. Otherwise, after 500 ms, a
     * page smaller than pageNumber marks the end: size 7 with pageNumber 10 sets no more, while
     * size 10 keeps load-more on.
     */
    public void setFootState(Handler h, int size, int pageNumber) {
        if (mDatas.size() == 0) {
            mAdapter.setEmpty(getResString(R.string.search_result_empty));
            return;
        }

        h.postDelayed(() -> {
            if (size < pageNumber) {
                mAdapter.setLoadNotMore();
            } else if (size >= pageNumber) {
                mAdapter.setLoadMore();
            }
        }, 500);
    }

    /**
     * An empty content refresh shows the empty text only when the grouped refresh also added no
     * sections. Otherwise the grouped results stay and the footer shows no more.
     */
    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        switch (action) {
            case ACTION_ALL_REFRESH:

                break;
            case ACTION_TC_REFRESH:
                if (mDatas.size() == 0) {
                    mAdapter.setEmpty(getResString(R.string.search_result_empty));
                } else {
                    mAdapter.setLoadNotMore();
                }
                break;
            case ACTION_TC_LOAD_MORE:
                mAdapter.setLoadNotMore();
                break;
        }
    }

    /**
     * Content request failures show an error footer with the message, and its retry goes to
     * onLoadErrorTryAgain. The grouped refresh only gets the base handling.
     */
    @Override
    protected void onFailure(int action, String code, String msg, String desc) {
        super.onFailure(action, code, msg, desc);
        switch (action) {
            case ACTION_ALL_REFRESH:

                break;
            case ACTION_TC_REFRESH:
                mAdapter.setLoadError(msg);
                break;
            case ACTION_TC_LOAD_MORE:
                mAdapter.setLoadError(msg);
                break;
        }
    }

    /**
     * Empty body, so no toast handling happens here.
     */
    @Override
    protected void onNotifyToast(int action, String msg) {

    }

    /**
     * A completed grouped refresh starts the content refresh, so the refresh indicator ends and
     * the adapter gets data only after both requests. Load-more passes the whole mDatas list to
     * the adapter again.
     */
    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (action == ACTION_ALL_REFRESH) {
            loadData(ACTION_TC_REFRESH);
        }
        if (action == ACTION_TC_REFRESH) {
            refreshComplete();
            mAdapter.setDataWithRefresh(mDatas);
        }
        if (action == ACTION_TC_LOAD_MORE) {
            mAdapter.setDataWithRefresh(mDatas);
        }
        // Clearing the reply target and content means the next reply must set both again through
        // onAddReply and onActivityResult.
        if (action == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY) {
            mToReply = null;
            mReplyContent = null;
        }
    }

    /**
     * Adds sections to mDatas and returns how many entries were parsed: the group count for the
     * grouped refresh, the page's item count for content, or 0 when nothing was parsed.
     */
    @Override
    protected Object parseJson(int action, String json) {
        switch (action) {
            case ACTION_ALL_REFRESH:
                TimeChineSearchAll all = JSON.parseObject(json, TimeChineSearchAll.class);
                if (all != null && !Utils.isEmpty(all.getList())) {

                    for (List<BaseSearchBean> item : all.getList()) {
                        // The first bean of each group sets the section type and title: 7 for
                        // space stations, 5 for users or professors, 8 otherwise.
                        BaseSearchBean baseSearchBean = item.get(0);
                        int contentType;
                        if (baseSearchBean.isSpaceStation()) {
                            contentType = 7;
                            for (BaseSearchBean bean : item) {
                                // Space-station hit counts are replaced by the value from the hit
                                // cache for each bean's source id.
                                bean.setHits(SpaceStationHitCacheHelp.get().getFixHit(bean.getSourceId(), bean.getHits()));
                            }
                        } else if (baseSearchBean.isUserOrProfessor()) {
                            contentType = 5;
                        } else {
                            contentType = 8;
                        }
                        // Example: the groups [station, station] and [user] give a type 7 section
                        // with two beans and a type 5 section with one, and the method returns 2.
                        EverySearchArrayList<Object> categroy = new EverySearchArrayList<>(contentType, baseSearchBean.getFirstName());
                        categroy.addAll(item);
                        mDatas.add(categroy);
                    }
                    return all.getList().size();
                }
                break;
            case ACTION_TC_REFRESH:
            case ACTION_TC_LOAD_MORE:
                List<SpaceContentBean> forward = JSON.parseArray(json, SpaceContentBean.class);
                if (!Utils.isEmpty(forward)) {

                    // Content items form a type 6 section with a fixed title.
                    EverySearchArrayList<Object> categroy = new EverySearchArrayList<>(6, "内容");
                    categroy.addAll(forward);
                    // A refresh adds the content items as a new section after the grouped results.
                    // Load-more appends them to the last section when it is the content section,
                    // so paging never creates a second content section.
                    if (action == ACTION_TC_REFRESH) {
                        mDatas.add(categroy);
                    } else {
                        EverySearchArrayList<Object> last = mDatas.get(mDatas.size() - 1);
                        if (last != null && !last.isEmpty() && last.get(0) instanceof SpaceContentBean) {
                            last.addAll(categroy);
                        } else {
                            mDatas.add(categroy);
                        }
                    }
                    // The last item's paging time becomes END_TIME, so the next content request
                    // carries it.
                    SpaceContentBean spaceContentBean = forward.get(forward.size() - 1);
                    long pagingTime = spaceContentBean.getPagingTime();
                    mTcReq.addParams(END_TIME, Long.valueOf(pagingTime));
                    // Returns the size of this page only, even when it was merged into an existing
                    // section.
                    return categroy.size();
                }
                break;
        }
        return 0;
    }

    /**
     * With nothing shown, the retry is a full refresh through the layout. Otherwise only the
     * failed content page is requested again.
     */
    @Override
    public void onLoadErrorTryAgain() {
        if (mAdapter.getDataSize() == 0) {
            mPtrFrameLayout.autoRefresh();
        } else {
            loadData(ACTION_TC_LOAD_MORE);
        }
    }

    @Override
    public void onJumpContentPage(int position) {
        // The jump is dropped when no listener has been set.
        if (mOnViewMoreContent != null) {
            mOnViewMoreContent.onJumpContentPage(position);
        }
    }

    /**
     * Reply state: the target item and its adapter position, the returned reply, and the draft
     * text and images kept between WriteReplyActivity visits.
     */
    private SpaceContentBean mToReply;
    private BroadcastReplyBean mReplyContent;
    private int mToReplyPosition;
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;

    /**
     * 添加评论
     */
    @Override
    public void onAddReply(int position, SpaceContentBean item) {
        // Clears the current focus, stores the target and its position, and opens
        // WriteReplyActivity with the cached draft text and images.
        View focusView = getActivity().getCurrentFocus();
        if (focusView != null) focusView.clearFocus();
        mToReplyPosition = position;
        mToReply = item;

        BroadcastReplyBean brd = BroadcastReplyBean.addReply(getContext(), mInputCache, mInputImgCache, null);
        WriteReplyActivity.toNative(this, brd, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1020 is handled.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1020:
                        mReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");

                        // finishType 1 drops the draft and sends the reply request for the stored
                        // target. Any other value keeps the returned text and media as the draft
                        // and forgets the target.
                        if (data.getIntExtra("finishType", 0) == 1) {
                            mInputCache = null;
                            mInputImgCache = null;
                            if (mToReply != null) {
                                doHttpRequest(RequestManage.newTCReplyReq(getContext(), mToReply.getArticleId(), mReplyContent, mToReply.getType()));
                            }
                        } else {
                            mInputCache = mReplyContent.getCommentContent();
                            mInputImgCache = mReplyContent.getMediasList();
                            mToReply = null;
                        }
                        break;
                }
                break;
        }
    }


    /**
     * User beans are saved as "user" clicks and other search beans as "source"; content clicks
     * below use "article".
     */
    @Override
    public void onItemClickCallBack(BaseSearchBean data) {
        TimeChineSearchActivity.saveSearch4Click(getContext(), this, data.isUser() ? "user" : "source", data.getSourceId());
    }

    @Override
    public void onItemClickCallBack(TimeChineBean data) {
        TimeChineSearchActivity.saveSearch4Click(getContext(), this, "article", data.getSourceId());
    }


    /**
     * Returns this so the call can be chained.
     */
    public AllFragment2 setOnViewMoreContent(OnViewMoreContent onViewMoreContent) {
        mOnViewMoreContent = onViewMoreContent;
        return this;
    }

    /**
     * Re-adds base parameters to both requests after a login change. The null checks cover a
     * change that arrives before onCreateView has built the requests.
     */
    @Override
    public void onLoginChange(Intent intent) {
        if (mTcReq != null) mTcReq.addBaseParams(getContext());
        if (mAllReq != null) mAllReq.addBaseParams(getContext());
    }

    /**
     * Receives the position that onJumpContentPage forwards from the adapter.
     */
    public interface OnViewMoreContent {
        void onJumpContentPage(int docType);
    }
}
