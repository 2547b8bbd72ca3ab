/*
 * Builds a home list from four sources: a banner, a specialty row, a hot-space group and paged
 * space groups. Each source has its own HTTP request, tagged with an action code. loadMoreData and
 * loadRefresh start all four requests. parseJson sorts each response by action: it writes banner,
 * specialty and hot-space results straight into the adapter, and hands the group list back to the
 * base class. handleMessage and onCache then redraw the matching adapter rows. EventBus messages,
 * pull-to-refresh and login changes all lead to loadRefresh, which reloads every source.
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
import com.mirivel.wowo.android.home.adapter.KnowledgeRaysAdapter;
import com.mirivel.wowo.android.home.bean.KnowledgeRaysBanner;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.android.spacestation.bean.StarSpaceGroupBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements KnowledgeRaysAdapter.OnEvent so the adapter can call back into onRefreshHotSpac when
 * the user asks for another set of hot spaces.
 */
public class KnowledgeRaysFragment extends AppBarLayoutInSideFragment<StarSpaceGroupBean> implements KnowledgeRaysAdapter.OnEvent, INewInstance, IMessageEvent {

    /**
     * Each request is built on its first use and reused after that, with its action code switched
     * per call. onLoginChange sets all three to null so they are built again.
     */
    private RequestBean mBannerReq, mGetHotSpaceSTationReq, mSpecialtyReq;
    private KnowledgeRaysAdapter mAdapter;
    private long mHotEndTime;
    /**
     * Set by onRefreshHotSpac and kept only until REQ_CHANGE_HOT_SPACE_LIST completes, when it is
     * hidden and released.
     */
    private View mLoadHotSpacAnimView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        setRootView(view);
        initListViewWithLoadDate(view);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        // A maximum of 0 for view type 4 means the pool never keeps recycled holders of that type,
        // so each one is created again when needed.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(4, 0);
        // The first load uses the load-more codes, not the refresh codes, so the base class treats
        // it as an initial page.
        loadMoreData();
        // Registering here lets onMessageEvent receive space-station, member and network events.
        registerEventBus(this);
        return view;
    }

    /**
     * First load: banner, specialty, hot space and the group list, each with its load-more code.
     * loadRefresh mirrors this with the refresh codes.
     */
    private void loadMoreData() {
        loadData(RequestAction.REQ_LOAD_MORE_KNOW_RAYS_BANNER);
        loadData(RequestAction.REQ_LOAD_MORE_SPECIALTY_LIST);
        loadHotSpace(RequestAction.REQ_LOAD_MORE_HOT_SPACE_LIST, 0L);
        loadData(onGetLoadMoreAction());
    }

    /**
     * Called from onRefresh, so every autoRefresh path, whether from events, login change or
     * pull-to-refresh, reloads all four sources.
     */
    private void loadRefresh() {
        loadData(RequestAction.REQ_REFRESH_KNOW_RAYS_BANNER);
        loadData(RequestAction.REQ_REFRESH_SPECIALTY_LIST);
        loadHotSpace(RequestAction.REQ_REFRESH_HOT_SPACE_LIST, 0L);
        loadData(onGetRefreshAction());
    }

    @Override
    protected void autoRefresh() {
        // The frame argument is null because onRefresh ignores it.
        onRefresh(null);
    }

    @Override
    protected void loadData(int action) {
        // Only the banner and specialty codes are handled here. Hot-space codes go through
        // loadHotSpace instead, and every other code, including the group-list actions, goes to
        // the base class.
        switch (action) {
            case RequestAction.REQ_LOAD_MORE_KNOW_RAYS_BANNER:
            case RequestAction.REQ_REFRESH_KNOW_RAYS_BANNER:
                if (mBannerReq == null) mBannerReq = RequestManage.newKnowledgeRaysBannerReq(getContext());
                // setAction retags the shared request so its response reaches the matching
                // parseJson and handleMessage cases.
                doHttpRequest(mBannerReq.setAction(action));
                break;
            case RequestAction.REQ_LOAD_MORE_SPECIALTY_LIST:
            case RequestAction.REQ_REFRESH_SPECIALTY_LIST:
                if (mSpecialtyReq == null) mSpecialtyReq = RequestManage.newGetSpecialtyReq4Home(getContext());
                doHttpRequest(mSpecialtyReq.setAction(action));
                break;
            default:
                super.loadData(action);
                break;
        }
    }

    /**
     * REQ_REFRESH_HOT_SPACE_LIST is a pull-to-refresh, so it always drops the caller's saveTime.
     * REQ_LOAD_MORE_HOT_SPACE_LIST and REQ_CHANGE_HOT_SPACE_LIST send saveTime only when it is
     * non-zero.
     */
    private void loadHotSpace(int loadAction, long saveTime) {
        // Any other action falls through the switch and sends nothing.
        switch (loadAction) {
            case RequestAction.REQ_REFRESH_HOT_SPACE_LIST:
                saveTime = 0;
                // fall through
            case RequestAction.REQ_LOAD_MORE_HOT_SPACE_LIST:
            case RequestAction.REQ_CHANGE_HOT_SPACE_LIST:
                // The request object is reused for loads with a saveTime and rebuilt for loads
                // without one. onLoginChange nulls it so the next load rebuilds it.
                if (mGetHotSpaceSTationReq == null || saveTime == 0)
                    mGetHotSpaceSTationReq = RequestManage.newGetHotSpacStationReq(getContext());
                // Example: onRefreshHotSpac(view, 0) arrives as REQ_CHANGE_HOT_SPACE_LIST with
                // saveTime 0. It gets a freshly built request and no saveTime parameter.
                if (saveTime != 0)
                    mGetHotSpaceSTationReq.addParams("saveTime", saveTime);
                doHttpRequest(mGetHotSpaceSTationReq.setAction(loadAction));
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String response) {
        switch (action) {
            case RequestAction.REQ_LOAD_MORE_KNOW_RAYS_BANNER:
            case RequestAction.REQ_REFRESH_KNOW_RAYS_BANNER:
                // The parsed banner list goes through fitHits4Banner before it is stored on the
                // adapter for row 0.
                mAdapter.setIndicateDatas(SpaceStationHitCacheHelp.get().fitHits4Banner(JSON.parseArray(response, KnowledgeRaysBanner.class)));
                // The section data now lives on the adapter, so 1 is returned in place of the
                // parsed list.
                return 1;
            case RequestAction.REQ_LOAD_MORE_SPECIALTY_LIST:
            case RequestAction.REQ_REFRESH_SPECIALTY_LIST:
                mAdapter.setStarBeans(JSON.parseArray(response, StarBean.class));
                return 1;
            case RequestAction.REQ_LOAD_MORE_HOT_SPACE_LIST:
            case RequestAction.REQ_REFRESH_HOT_SPACE_LIST:
            case RequestAction.REQ_CHANGE_HOT_SPACE_LIST:
                List<SpaceStationBean> beans = JSON.parseArray(response, SpaceStationBean.class);
                // A null or empty hot list leaves the previous hot group on the adapter. The
                // method still returns 1, so handleMessage still redraws the list.
                if (!Utils.isEmpty(beans)) {
                    StarSpaceGroupBean hotBeans = new StarSpaceGroupBean();
                    hotBeans.setSpaceList(beans);
                    hotBeans.setSubjectName(getString(R.string.space_station_hot));
                    mAdapter.setHotSpaceDatas(hotBeans);
                }
                return 1;
            default:
                // Only the space-group actions reach this branch. Their parsed list is returned
                // for the base class to manage as the paged list data.
                return JSON.parseArray(response, StarSpaceGroupBean.class);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The banner lives at adapter position 0 and the specialty row at position 1, so only
        // those rows are redrawn. Hot-space updates redraw the whole list.
        switch (msg.what) {
            case RequestAction.REQ_LOAD_MORE_HOT_SPACE_LIST:
            case RequestAction.REQ_REFRESH_HOT_SPACE_LIST:
                mAdapter.notifyDataSetChanged();
                break;
            case RequestAction.REQ_LOAD_MORE_KNOW_RAYS_BANNER:
            case RequestAction.REQ_REFRESH_KNOW_RAYS_BANNER:
                mAdapter.notifyItemChanged(0);
                break;
            case RequestAction.REQ_LOAD_MORE_SPECIALTY_LIST:
            case RequestAction.REQ_REFRESH_SPECIALTY_LIST:
                mAdapter.notifyItemChanged(1);
                break;
            case RequestAction.REQ_CHANGE_HOT_SPACE_LIST:
                mAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every message, so the base class still handles the group-list actions and
        // anything not matched above.
        super.handleMessage(msg);
    }

    @Override
    protected boolean onCache(int action, Object parseResult, String response) {
        LogUtils.v(TAG, "onCache " + action + " " + parseResult);
        switch (action) {
            case RequestAction.REQ_LOAD_MORE_HOT_SPACE_LIST:
            case RequestAction.REQ_REFRESH_HOT_SPACE_LIST:
            case RequestAction.REQ_CHANGE_HOT_SPACE_LIST:
                mAdapter.notifyDataSetChanged();
                return true;
            case RequestAction.REQ_LOAD_MORE_KNOW_RAYS_BANNER:
            case RequestAction.REQ_REFRESH_KNOW_RAYS_BANNER:
                mAdapter.notifyItemChanged(0);
                return true;
            case RequestAction.REQ_LOAD_MORE_SPECIALTY_LIST:
            case RequestAction.REQ_REFRESH_SPECIALTY_LIST:
                mAdapter.notifyItemChanged(1);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onCompleted(int action) {
        // REQ_CHANGE_HOT_SPACE_LIST is the inline hot-space reload started from the adapter. On
        // completion its loading view is hidden and the reference is released. Other actions keep
        // the base behaviour.
        switch (action) {
            case RequestAction.REQ_CHANGE_HOT_SPACE_LIST:
                if (mLoadHotSpacAnimView != null) {
                    mLoadHotSpacAnimView.setVisibility(View.GONE);
                }
                mLoadHotSpacAnimView = null;
                break;
            default:
                super.onCompleted(action);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Null events or events without an action are ignored.
        if (event == null || event.action == null) return;
        // Stays -1 for any action not listed below, so the second switch does nothing for it.
        int update = -1;
        switch (event.action) {
            case EventActions.UPDATE_SPACE_STATION_INFO:
                update = 0;
                break;
            case EventActions.DELETE_MEMBER:
                update = 1;
                break;
            case EventActions.LEAVE_SPACE_STATION:
                update = 2;
                break;
            case EventActions.JOIN_SPACE_STATION:
                update = 3;
                break;
            case EventActions.DESTROY_SPACE_STATION:
                update = 4;
                break;
            case "net_state_change":
                update = 5;
                break;
        }
        switch (update) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Any change to a space station's membership or state reloads every section.
                autoRefresh();
                break;
            case 5:
                //网络状态变化：仅在加载失败或无数据时刷新
                if (mAdapter.isLoadError() || mAdapter.getDatasSize() == 0)
                    autoRefresh();
                break;
        }
    }

    @Override
    protected boolean justLoadData() {
        // Always false for this list.
        return false;
    }

    @Override
    protected LoadMoreAdapter<StarSpaceGroupBean> onInitAdapter() {
        // Created with null data and kept in a field so parseJson and the notify calls can reach
        // it directly. setOnEvent(this) routes hot-space reload requests back to this fragment.
        mAdapter = new KnowledgeRaysAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_SPACE_GROUP_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_SPACE_GROUP_LIST;
    }

    @Override
    protected int onGetPageSize() {
        // Each space-group page asks for 100 entries.
        return 100;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // This request serves the base class's group-list load-more and refresh actions.
        return RequestManage.newGetSpaceGroupReq(getContext());
    }

    @Override
    protected void onListItemClick(View view, int position, long id, StarSpaceGroupBean bean) {

    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected void onNotifyToast(int action, String toastMsg) {
        // Toasts appear only for actions that isDatasLoadAction accepts, so failures of the
        // banner, specialty and hot-space requests stay silent.
        if (!isDatasLoadAction(action)) return;
        super.onNotifyToast(action, toastMsg);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        loadRefresh();
    }

    public static KnowledgeRaysFragment newInstance() {
        Bundle args = new Bundle();
        KnowledgeRaysFragment fragment = new KnowledgeRaysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefreshHotSpac(View loadHotSpacAnimView, long saveTime) {
        this.mLoadHotSpacAnimView = loadHotSpacAnimView;
        loadHotSpace(RequestAction.REQ_CHANGE_HOT_SPACE_LIST, saveTime);
        mLoadHotSpacAnimView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginChange(Event event) {
        mDataRequest = null;
        mGetHotSpaceSTationReq = null;
        mBannerReq = null;
        mSpecialtyReq = null;
        if (mAdapter != null && mPtrFrameLayout != null)
            autoRefresh();
    }

}
