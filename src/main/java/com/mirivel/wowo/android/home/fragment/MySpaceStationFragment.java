/*
 * Shows the user's space stations and a list of recommended stations in a six-column grid under a
 * collapsing title bar, with pull-to-refresh. A refresh first loads the station list from the
 * network or the cache, then loads recommendations, and onCompleted chains the two steps.
 * parseJson turns each response into a MySpaceStation or a list of SpaceStationBean, and
 * handleMessage or onCache passes the result to the adapter. Login changes, several event-bus
 * actions and the adapter's reload callback start new loads. Pull-to-refresh is allowed only while
 * the app bar is reported fully expanded.
 */
package com.mirivel.wowo.android.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.MySpaceStationAdapter;
import com.mirivel.wowo.android.home.ext.MySpaceSpanSizeLookup;
import com.mirivel.wowo.android.spacestation.bean.MySpaceStation;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.MySpaceStationActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.WowoPtrHandlerImpl;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.RecyclerItemDecoration;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.base.PullRefreshFragment;
import com.mirivel.wowo.view.debug.DebugActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySpaceStationFragment extends PullRefreshFragment implements INewInstance,View.OnClickListener
        ,IMessageEvent, MySpaceStationAdapter.OnEvent{

    /**
     * Last state reported by the app bar listener. It stays null until the first callback, and
     * checkCanDoRefresh refuses to refresh until then.
     */
    private AppBarStateChangeListener.State mAppBarState;
    private ImageView mMoreIv;
    /**
     * Both requests are built on first use and then reused, with only the action changed per call.
     * onLoginChange clears them so the next load builds them again.
     */
    private RequestBean mDataReq;
    private RequestBean mRecommendReq;
    private MySpaceStationAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * View the adapter passes to onRefreshRecommend. It is shown while that reload runs, then
     * hidden and cleared in onCompleted.
     */
    private View mRefreshRecommendView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_my_space_station,null);
        setRootView(view);
        initPtrLayout(view);
        initView();
        // Starts the first refresh at once, which leads to onRefresh and
        // loadData(REQ_USE_NET_ELSE_CACHE_ACTION).
        mPtrFrameLayout.autoRefresh();
        // Registration lets onMessageEvent receive the event-bus actions that trigger a refresh.
        registerEventBus(this);
        return view;
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        return new WowoPtrHandlerImpl(context,null,R.layout.wowo_ptr_handler_layout_while_bg);
    }

    private void loadData(int action){
        LogUtils.v(TAG,"loadData" + action);
        // A logged-out user never sends the station-list loads. The adapter gets an empty
        // MySpaceStation and only recommendations are fetched. The recursive call cannot loop
        // because REQ_RECOMMEND_SPAC_STATION skips this check.
        if(!Utils.isLogin(getContext()) && (RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION == action || RequestAction.REQ_NOTIFY_REFRESH == action)){
            MySpaceStation data = new MySpaceStation();
            mAdapter.reSetDatas(data);
            loadData(RequestAction.REQ_RECOMMEND_SPAC_STATION);
            LogUtils.v(TAG,"notLogin...");
            return;
        }
        LogUtils.v(TAG,"isLogin...");
        switch (action){
            case RequestAction.REQ_NOTIFY_REFRESH:
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
                // setAction stamps the shared request, so parseJson, handleMessage, onCache and
                // onCompleted can tell which load a result belongs to.
                if(mDataReq == null)
                    mDataReq = RequestManage.newGetMySpaceStationReq(getContext());
                doHttpRequest(mDataReq.setAction(action));
                // Only station-list loads set mLoading here. Recommendation loads leave it
                // unchanged.
                mLoading = true;
                break;
            case RequestAction.REQ_RECOMMEND_SPAC_STATION:
                if(mRecommendReq == null)
                    mRecommendReq = RequestManage.newRecommendSpacStationReq(getContext()).addPageCountParams(0,9);
                doHttpRequest(mRecommendReq.setAction(action));
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
            case RequestAction.REQ_NOTIFY_REFRESH:
                // Relies on parseJson returning a MySpaceStation for both list loads. A null result
                // keeps the current list.
                MySpaceStation list = (MySpaceStation) msg.obj;
                if(list != null){
                    mAdapter.reSetDatas(list);
                }
                break;
            case RequestAction.REQ_RECOMMEND_SPAC_STATION:
                // parseJson returns a List for this action, or null when the body parses to
                // nothing. The value is handed to the adapter without a null check.
                mAdapter.setRecommendData((List<SpaceStationBean>) msg.obj);
                break;
        }
    }

    @Override
    protected boolean onCache(int action, Object key, String data) {
        switch (action){
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
                // Here key is the object parseJson built from the cached body. Returning true
                // happens only when that cached list was actually shown.
                MySpaceStation list = (MySpaceStation) key;
                if(list != null){
                    mAdapter.reSetDatas(list);
                    // This goes on to fetch recommendations in onCompleted.
                    onCompleted(action);
                    return true;
                }
                break;
            case RequestAction.REQ_RECOMMEND_SPAC_STATION:
                // A cached recommendation list is applied only if the adapter has not loaded
                // recommendations yet, so it never replaces a list already shown.
                if(!mAdapter.hasLoadRecommend() && key instanceof List){
                    mAdapter.setRecommendData((List<SpaceStationBean>) key);
                    onCompleted(action);
                    return true;
                }
                break;
        }
        return false;
    }

    private void initView() {

        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        ctl.setOnClickListener(this);
        ctl.setCollapsedTitleTextAppearance(R.style.MySpaceStationCollapsedTitleText);
        ctl.setExpandedTitleTextAppearance(R.style.MySpaceStationExpandedTitleText);
        ctl.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        ctl.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        ctl.setTitle(getResString(R.string.home_my_spacestation));
        ctl.setCollapsedTitleTextColor(Color.BLACK);
        ctl.setExpandedTitleColor(Color.BLACK);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                mAppBarState = state;
            }
        });

        mMoreIv = (ImageView) findViewById(R.id.more_iv);
        mMoreIv.setOnClickListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new MySpaceStationAdapter(getActivity());
        mAdapter.setOnEvent(this);
        mAdapter.reInitData();

        // Six spans per row. MySpaceSpanSizeLookup asks the adapter how many spans each item
        // takes.
        mLayoutManager = new GridLayoutManager(getContext(),6);
        MySpaceSpanSizeLookup span = new MySpaceSpanSizeLookup(mAdapter,mLayoutManager);
        mLayoutManager.setSpanSizeLookup(span);
        // The two spacings, 8dp and 4dp, are converted to pixels before they reach the decoration.
        rv.addItemDecoration(new RecyclerItemDecoration(mAdapter,DisplayUtil.dip2px(getApplicationContext(),8),DisplayUtil.dip2px(getContext(),4)));
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more_iv:
                MySpaceStationActivity.toNative(getContext(),1);
                break;
            case R.id.collapsing_toolbar:
                // Tapping the title bar drives the hidden debug switch in debug().
                debug();
                break;
        }
    }

    @Override
    protected void onCompleted(int action) {
        // A REQ_USE_NET_ELSE_CACHE_ACTION result does not end the refresh: recommendations load
        // next, and their completion in the else branch stops the spinner. REQ_NOTIFY_REFRESH
        // takes the else branch and completes without reloading recommendations.
        if(action == RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION){//刷新成功
            // The recommendation request is sent from here only when isCacheHandled reports false
            // for this action.
            if(!isCacheHandled(action,true)){
                loadData(RequestAction.REQ_RECOMMEND_SPAC_STATION);
            }
        }else{
            // Clears the adapter's reload indicator whether the recommendation load came from a
            // refresh or from onRefreshRecommend.
            if(mRefreshRecommendView != null)
                mRefreshRecommendView.setVisibility(View.GONE);
            mRefreshRecommendView = null;
            super.onCompleted(action);
            refreshComplete();
        }

    }

    public Fragment newInstance() {
        return new MySpaceStationFragment();
    }

    @Override
    public void onLoginChange(Event event) {
        // A null event or an IM event does not reset the page.
        if(event != null && Event.IM != event) {
            LogUtils.v(TAG,"onLoginChange...");
            // Both are set in onCreateView, so an event that arrives before the view exists is
            // ignored.
            if (mPtrFrameLayout != null && mAdapter != null) {
                mDataReq = null;
                mRecommendReq = null;
                mAdapter.reInitData();
                // Returns to the top so the expanded app bar and the reset list are visible while
                // the reload runs.
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                autoRefresh();
            }
        }
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Blocks the pull gesture whenever the app bar is collapsed or partly collapsed, so the
        // gesture scrolls content instead.
        return mAppBarState == AppBarStateChangeListener.State.EXPANDED && super.checkCanDoRefresh(frame,content,header);
    }

    @Override
    protected Object parseJson(int action, String result) {
        // Actions not handled below get the raw response string back unchanged.
        Object key = result;
        switch (action){
            case RequestAction.REQ_RECOMMEND_SPAC_STATION:
                List<SpaceStationBean> list = JSON.parseArray(result,SpaceStationBean.class);
                key = list;
                // A null or empty parsed list is returned as is. Otherwise every item's
                // adapterType is overwritten with 5 before it reaches the adapter.
                if(!Utils.isEmpty(list)){
                    for (SpaceStationBean bean : list) {
                        bean.adapterType = 5;
                    }
                }
                break;
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
            case RequestAction.REQ_NOTIFY_REFRESH:
                key = JSON.parseObject(result,MySpaceStation.class);
                break;
        }
        return key;
    }

    /**
     * Holds the times of the last five taps on the title bar, oldest first.
     */
    private final long[] mHints = new long[5];

    private void debug() {
        // Once the stored flag is "true", every tap opens DebugActivity instead of counting taps.
        if("true".equals(SharePreferenceUtil.getEnvValue(getContext(), "open_debug"))){
            DebugActivity.toNative((LifeActivity) getActivity(),false);
        }else{
            // Shifts the tap times left by one slot and stores the newest at the end. For example,
            // taps at 0, 200, 400, 600 and 800 ms give mHints[0]=0, and 800−0 ≤ 1000 turns debug
            // on. Unused slots hold 0, so fewer than five taps pass only if uptime is under a
            // second.
            System.arraycopy(mHints,1,mHints,0,mHints.length-1);
            mHints[mHints.length-1] = SystemClock.uptimeMillis();
            if(SystemClock.uptimeMillis() - mHints[0] <= 1000){
                SharePreferenceUtil.putEnvString(getContext(),"open_debug","true");
                ToastUtil.refreshToast("调试模式已开启");
            }
        }
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // Each pull, and each autoRefresh, starts with the station list. Recommendations follow
        // from onCompleted.
        loadData(RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        if(event == null || event.action == null) {
            return;
        }

        // All of these actions, including network state changes, trigger the same full refresh.
        // Any other action is ignored.
        switch (event.action) {
            case "net_state_change":
            case EventActions.SPACE_STATION_TRANSFER_KING:
            case EventActions.DESTROY_SPACE_STATION:
            case EventActions.CREATE_SPACE_STATION:
            case EventActions.JOIN_SPACE_STATION:
            case EventActions.UPDATE_SPACE_STATION_INFO:
            case EventActions.DELETE_MEMBER:
            case EventActions.LEAVE_SPACE_STATION:
                this.autoRefresh();
                break;
        }

    }

    /**
     * Adapter callback for reloading recommendations on their own. The passed view stays visible
     * until the recommendation load completes in onCompleted.
     */
    @Override
    public void onRefreshRecommend(View view) {
        this.mRefreshRecommendView = view;
        mRefreshRecommendView.setVisibility(View.VISIBLE);
        loadData(RequestAction.REQ_RECOMMEND_SPAC_STATION);
    }
}
