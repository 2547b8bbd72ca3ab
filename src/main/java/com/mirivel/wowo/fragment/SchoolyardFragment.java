/*
 * Shows one of three time-machine feeds, chosen by the "type" argument, on top of
 * BaseListFragment's paged loading. onCreateView reads the type, starts the list load and the rows
 * above the list, and registers a receiver for follow and like changes. The action codes switched
 * on in parseJson to build beans are matched again in handleMessage, which applies the results to
 * the shared SchoolYardAdapter. Paging goes by the last post's endTime. The all feed saves its
 * posts to TimeChineDB and reads them back when a load fails on an empty list, while the focus
 * feed replaces an empty result with a tip and recommended accounts.
 */
package com.mirivel.wowo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.RecyclerViewScrollPauseLoad;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.timechine.ReCommendBean;
import com.mirivel.wowo.bean.timechine.TCPackBean;
import com.mirivel.wowo.bean.timechine.TcEventBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.db.TimeChineDB;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SchoolYardAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the time machine (校园墙): 1 the posts of the user's school, with the school's clubs
 * recommended above them; 2 the posts of the accounts the user follows, or a tip with accounts to
 * follow; 3 all posts ("up青年!"), with the featured events above them, kept in TimeChineDB so the
 * page has something to show without network.
 */
public class SchoolyardFragment extends BaseListFragment<TCPackBean> implements SchoolYardAdapter.OnAdapterEvent {

    /**
     * Type codes passed to newInstance and to the adapter through setCurrentFrom. For any other
     * value, onInitDataLoadRequest uses the all-posts request and loadHeadData asks for nothing.
     */
    public static final int TYPE_SCHOOL = 1;
    public static final int TYPE_FOCUS = 2;
    public static final int TYPE_ALL = 3;

    /**
     * REFRESH_ACTION and LOAD_MORE_ACTION are handed to the base class. The request codes must
     * differ from these and from each other, because parseJson and handleMessage both switch on
     * them.
     */
    private static final int REFRESH_ACTION = 2;
    private static final int LOAD_MORE_ACTION = 1;
    private static final int REQ_RECOMMEND_CLUB = 73;
    private static final int REQ_EVENT = 99;
    private static final int REQ_MAYBE_INTERESTED = 178;
    /**
     * Never sent as a network request; only the background query in onFailure posts it to
     * mHandler.
     */
    private static final int DB_CACHE_ACTION = 401;

    private int mType;
    private SchoolYardAdapter mSchoolYardAdapter;
    private BroadcastReceiver mReceiver;
    /**
     * Set when a follow changed while the focus page was away; it reloads when shown again.
     */
    private boolean mFocusChanged = false;

    public static SchoolyardFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        // Stored under "type", the key that onCreateView reads back.
        bundle.putInt("type", type);
        SchoolyardFragment fragment = new SchoolyardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        setRootView(view);
        // Set before initListViewWithLoadDate and loadHeadData, because loadHeadData, loadData and
        // onInitDataLoadRequest branch on it. Missing arguments or a missing key both give
        // TYPE_ALL.
        mType = getArguments() != null ? getArguments().getInt("type", TYPE_ALL) : TYPE_ALL;
        initListViewWithLoadDate(view);
        loadHeadData();
        // Prevents a second receiver when the view is created again for the same instance;
        // onDestroy clears the field after unregistering.
        if (mReceiver == null) {
            registerReceiver();
        }
        return view;
    }

    @Override
    protected LoadMoreAdapter<TCPackBean> onInitAdapter() {
        // Created with null data; the type decides how the adapter renders rows, and this fragment
        // receives its events.
        mSchoolYardAdapter = new SchoolYardAdapter(getContext(), null);
        mSchoolYardAdapter.setCurrentFrom(mType);
        mSchoolYardAdapter.setOnAdapterEvent(this);
        // Image requests go through Glide.with(this), so they are tied to this fragment's
        // lifecycle.
        mSchoolYardAdapter.setOnScrollListener(new RecyclerViewScrollPauseLoad(Glide.with(this)));
        return mSchoolYardAdapter;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * The rows above the list: the school's clubs (1) or the featured events (3).
     */
    private void loadHeadData() {
        // The school page asks for clubs only when a school is bound, and the all page asks for
        // events. The focus page has no head request.
        if (mType == TYPE_SCHOOL && Utils.isBindSchool(getContext())) {
            doHttpRequest(RequestManage.newTimeChineRecommend(getContext()).setAction(REQ_RECOMMEND_CLUB).setShowLoading(false));
        } else if (mType == TYPE_ALL) {
            doHttpRequest(RequestManage.newTCEventReq(getContext()).setAction(REQ_EVENT).setShowLoading(false));
        }
    }

    @Override
    protected void loadData(int action) {
        // Only data-load actions are checked; any other action goes straight to the base class.
        if (isDatasLoadAction(action)) {
            // Without a school or a login there is nothing to ask for: a single tip row is shown.
            TCPackBean tip = null;
            if (mType == TYPE_SCHOOL && !Utils.isBindSchool(getContext())) {
                tip = new TCPackBean("102");
            } else if (mType == TYPE_FOCUS && !Utils.isLogin(getContext())) {
                tip = TCPackBean.newLoginTip();
            }
            // With a tip, no request is sent. Load-more is hidden, mLoading is cleared and the
            // pull-to-refresh is finished here, because no response will arrive to do it.
            if (tip != null) {
                List<TCPackBean> list = new ArrayList<>(1);
                list.add(tip);
                mSchoolYardAdapter.reSetAndNotifyDatas(list);
                mSchoolYardAdapter.setShowLoadMore(false);
                mSchoolYardAdapter.notifyDataSetChanged();
                mLoading = false;
                refreshComplete();
                return;
            }
            // Turned back on, because an earlier tip may have switched it off.
            mSchoolYardAdapter.setShowLoadMore(true);
        }
        super.loadData(action);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        switch (mType) {
            case TYPE_SCHOOL:
                return RequestManage.newGetMySchoolTcListReq(getContext());
            case TYPE_FOCUS:
                return RequestManage.newGetMyFocusTcListReq(getContext());
            default:
                return RequestManage.newTimeMachine();
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, TCPackBean item) {
        // The next page starts after the last post shown.
        mCurrentPage++;
        // endTime is replaced only when the last item is a post. Otherwise the request keeps
        // whatever endTime it had, while mCurrentPage still advances.
        if (request != null && item != null && item.isBroadcast()) {
            request.replaceParams("endTime", item.getEndTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        // A refresh resets the page counter and drops endTime, so the first page is requested
        // without a cursor.
        mCurrentPage = 0;
        if (request != null) {
            request.removeParams("endTime");
        }
    }

    @Override
    protected int onGetRefreshAction() {
        return REFRESH_ACTION;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return LOAD_MORE_ACTION;
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Results: a list of ReCommendBean for both recommendation actions, a TcEventBean for
        // events, a list of packs for data loads, and the raw json text for anything else.
        switch (action) {
            case REQ_RECOMMEND_CLUB:
            case REQ_MAYBE_INTERESTED:
                return JSON.parseArray(json, ReCommendBean.class);
            case REQ_EVENT:
                return JSON.parseObject(json, TcEventBean.class);
            default:
                if (isDatasLoadAction(action)) {
                    List<TCPackBean> list = parsePacks(json);
                    if (mType == TYPE_ALL) {
                        // Only the all-posts page writes to the database, during parsing and
                        // before the adapter receives the list.
                        saveToDb(list);
                    }
                    return list;
                }
                return json;
        }
    }

    /**
     * A list entry is either a pack with its own type (a post, posters...) or a bare post.
     */
    private List<TCPackBean> parsePacks(String json) {
        List<TCPackBean> list = new ArrayList<>();
        JSONArray array = JSON.parseArray(json);
        // A null array gives an empty list instead of null, so callers always get a list.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                continue;
            }
            // An object with either key is read as a whole pack; any other object is taken as a
            // bare post and wrapped. For example, {"broadcast":{...}} with no type gets type
            // BROADCAST, while a pack with posterList keeps its own type.
            if (item.containsKey("broadcast") || item.containsKey("posterList")) {
                TCPackBean pack = item.toJavaObject(TCPackBean.class);
                if (pack.getBroadcast() != null && pack.getType() == null) {
                    pack.setType(TCPackBean.BROADCAST);
                }
                list.add(pack);
            } else {
                list.add(new TCPackBean(item.toJavaObject(TimeChineBean.class)));
            }
        }
        return list;
    }

    private void saveToDb(List<TCPackBean> list) {
        // Only post packs are collected, so a page with no posts writes nothing and skips the
        // background task.
        final List<TimeChineBean> beans = new ArrayList<>();
        for (TCPackBean pack : list) {
            if (pack.isBroadcast() && pack.getBroadcast() != null) {
                beans.add(pack.getBroadcast());
            }
        }
        if (beans.isEmpty()) {
            return;
        }
        // The database write runs through ThreadManager. Afterwards the parent, only if it is a
        // TimeChineTabFragment, is asked to update its cache count.
        ThreadManager.execute(() -> {
            TimeChineDB.reverseSave(beans);
            Fragment parent = getParentFragment();
            if (parent instanceof TimeChineTabFragment) {
                ((TimeChineTabFragment) parent).updateCacheCount();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case REQ_RECOMMEND_CLUB: {
                // The cast matches what parseJson returns for this action.
                List<ReCommendBean> clubs = (List<ReCommendBean>) msg.obj;
                mSchoolYardAdapter.setReCommendDatas(clubs);
                mSchoolYardAdapter.notifyDataSetChanged();
                break;
            }
            case REQ_EVENT:
                mSchoolYardAdapter.setTcEventBean((TcEventBean) msg.obj);
                mSchoolYardAdapter.notifyDataSetChanged();
                break;
            case REQ_MAYBE_INTERESTED: {
                List<ReCommendBean> accounts = (List<ReCommendBean>) msg.obj;
                // Accounts are appended one pack each, only when the list is not empty and the
                // adapter's contantsExceptTip check passes. The list is then marked as having no
                // more pages.
                if (!Utils.isEmpty(accounts) && mSchoolYardAdapter.contantsExceptTip()) {
                    for (ReCommendBean account : accounts) {
                        mSchoolYardAdapter.addData(TCPackBean.newMaybeInterested(account));
                    }
                    mSchoolYardAdapter.setLoadNotMore();
                    mSchoolYardAdapter.notifyDataSetChanged();
                }
                break;
            }
            case DB_CACHE_ACTION: {
                List<TCPackBean> cached = (List<TCPackBean>) msg.obj;
                // Cached posts are used only if the list is still empty when the message arrives,
                // so a load that succeeded in the meantime is not overwritten. The rows then get
                // the load-error state, since they did not come from the network.
                if (!Utils.isEmpty(cached) && mSchoolYardAdapter.getDatasSize() == 0) {
                    mSchoolYardAdapter.reSetAndNotifyDatas(cached);
                    mSchoolYardAdapter.setLoadError();
                }
                break;
            }
            default:
                // Codes not handled here, such as the data-load actions, go to the base class.
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected void onEmpty(int action) {
        // Following nobody: a tip and accounts worth following instead of an empty page.
        if (mType == TYPE_FOCUS && isDatasLoadAction(action) && mSchoolYardAdapter.getDatasSize() == 0) {
            List<TCPackBean> list = new ArrayList<>(1);
            list.add(TCPackBean.newNotFocusTip());
            mSchoolYardAdapter.reSetAndNotifyDatas(list);
            mSchoolYardAdapter.setLoadNotMore();
            onCompleted(action);
            doHttpRequest(RequestManage.newRecommendInterestedReq(getContext()).setShowLoading(false));
            return;
        }
        super.onEmpty(action);
    }

    @Override
    protected void onFailure(int action, String code, String error, String cacheData) {
        // The base class handles the failure first; the cache fallback only adds rows afterwards.
        super.onFailure(action, code, error, cacheData);
        // Without network the posts kept from earlier loads are shown.
        if (mType == TYPE_ALL && isDatasLoadAction(action) && mSchoolYardAdapter.getDatasSize() == 0) {
            ThreadManager.execute(() -> {
                // The query runs through ThreadManager with the same page size as a network load.
                // The result goes back through mHandler as DB_CACHE_ACTION, so the adapter is
                // changed from handleMessage.
                List<TimeChineBean> beans = TimeChineDB.query(-1, onGetPageSize());
                if (Utils.isEmpty(beans)) {
                    return;
                }
                List<TCPackBean> packs = new ArrayList<>(beans.size());
                for (TimeChineBean bean : beans) {
                    packs.add(new TCPackBean(bean));
                }
                Message.obtain(mHandler, DB_CACHE_ACTION, packs).sendToTarget();
            });
        }
    }

    @Override
    protected void onListItemClick(View itemView, int position, long id, TCPackBean data) {
        // Only post rows open the detail screen; clicks on tips, recommendations and other packs
        // do nothing here.
        if (data != null && data.isBroadcast() && data.getBroadcast() != null) {
            TimeChineActivity.toNative(getContext(), data.getBroadcast(), false);
        }
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver can fire before the adapter exists or with an intent that has no
                // action; both are ignored.
                if (mSchoolYardAdapter == null || intent == null || intent.getAction() == null) {
                    return;
                }
                switch (intent.getAction()) {
                    case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                        // Updates the follow state of matching rows. On the focus page it also
                        // marks the page for a reload the next time it is shown, rather than
                        // reloading at once.
                        mSchoolYardAdapter.notifyFocus(intent.getStringExtra("publicNo"),
                                intent.getStringExtra("isFocus"), intent.getStringExtra("from"));
                        if (mType == TYPE_FOCUS) {
                            mFocusChanged = true;
                        }
                        break;
                    case "commonUpdateLove":
                        TimeChineBean bean = (TimeChineBean) intent.getSerializableExtra("TimeChineBean");
                        // Like updates are applied only when rows are present.
                        if (bean != null && mSchoolYardAdapter.getDatasSize() != 0) {
                            mSchoolYardAdapter.updateData(bean, intent.getStringExtra("changeType"));
                        }
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        filter.addAction("commonUpdateLove");
        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity may already be gone. Setting the field to null lets a later registration
        // start from a clean state.
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onResumeToUser() {
        super.onResumeToUser();
        // The flag is cleared before refreshing, so one follow change causes at most one reload.
        if (mFocusChanged && mPtrFrameLayout != null) {
            mFocusChanged = false;
            scrollTopAndRefresh();
        }
    }

    /**
     * Login or school changed: the page and its head rows are loaded again.
     */
    public void onLoginChange() {
        if (mSchoolYardAdapter == null) {
            return;
        }
        // The cached request, the recommended clubs and the rows are all cleared before reloading,
        // so nothing from the previous login or school stays on screen.
        mDataRequest = null;
        mSchoolYardAdapter.setReCommendDatas(null);
        mSchoolYardAdapter.clearData();
        mSchoolYardAdapter.notifyDataSetChanged();
        loadHeadData();
        loadData(onGetRefreshAction());
    }

    public void scrollTopAndRefresh() {
        if (mRecyclerView == null) {
            return;
        }
        // Jumps to the top without animation. A refresh starts only when no load is running, so a
        // load in progress is not doubled.
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        if (!mLoading) {
            autoRefresh();
        }
    }

    /**
     * Back with the list scrolled down brings it to the top first and is consumed; at the top the
     * back is left to the host.
     */
    public boolean onBackPressed() {
        // A first visible position above 0 means row 0 is off-screen: for example, at position 5
        // the list smoothly scrolls to 0 and the back press is consumed.
        if (mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
            return true;
        }
        return false;
    }

    @Override
    public void headPublicNoFocusEvent(String sourceId) {
        // Only logs the id; this page takes no other action on this event.
        LogUtils.v(TAG, "headPublicNoFocusEvent:" + sourceId);
    }

    @Override
    public void onRefreshFlagClick() {
        // Same path as a follow change: jump to the top and refresh unless a load is already
        // running.
        scrollTopAndRefresh();
    }

    @Override
    public void onRefreshNotify() {
    }
}
