/*
 * Lists what the signed-in user follows for the type given in the arguments, 10 per page. Data
 * loads run only when logged in, and otherwise the adapter shows a login prompt. Event-bus events
 * from other screens update the focus flags of rows already shown, except events that came from
 * this same type. Parsed items are stamped with the type, and types "0" and "1" get their hit
 * counts corrected from SpaceStationHitCacheHelp. AllFocusListFragment extends this class and
 * replaces the adapter and the parsing.
 */
package com.mirivel.wowo.android.timechine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.AppBarLayoutInSideFragment;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.timechine.adapter.MyFocusAdapter;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFocusFragment extends AppBarLayoutInSideFragment<BaseSearchBean> implements INewInstance, IMessageEvent {
    /**
     * Protected so a subclass can install its own adapter, and the parent's methods then drive it.
     */
    protected MyFocusAdapter mAdapter;
    protected String mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickynav_layout_recyclerview, null);
        // Null when the argument is missing. onMessageEvent turns null into "" before comparing.
        mType = getArguments().getString("type");
        initListViewWithLoadDate(view);
        setRootView(view);
        registerEventBus(this);
        return view;
    }

    @Override
    protected void onListItemClick(View v, int pos, long itemId, BaseSearchBean item) {

    }

    @Override
    protected void loadData(int action) {
        // Actions other than data loads are dropped here, not passed to super.
        if(isDatasLoadAction(action)){
            if(Utils.isLogin(getContext())){
                super.loadData(action);
            }else {
                mAdapter.setLoadError(getString(R.string.tip_continue_after_login));
            }
        }

    }

    @Override
    public void onLoadErrorTryAgain() {
        // Retries only when no login is needed. It retries with the load-more action, not refresh.
        if(!Utils.needLoginAlter(getActivity())) {
            loadData(onGetLoadMoreAction());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        if(eventMessage == null || !eventMessage.isValidity()){
            return;
        }
        if(mType == null){
            mType = "";
        }
        String sourceId;
        boolean open;
        String eventMessageFrom;
        SpaceContentBean spaceContentBean;
        switch (eventMessage.action){
            case EventActions.JOIN_SPACE_STATION:
            case EventActions.LEAVE_SPACE_STATION:
                eventMessageFrom = eventMessage.eventType;
                // Events whose eventType equals this fragment's type are skipped. JOIN_SPACE_STATION sets focus
                // to "1" and LEAVE_SPACE_STATION sets it to "0"; obj must be a String id.
                if(mType.equals(eventMessageFrom)){
                    return;
                }
                sourceId = (String) eventMessage.obj;
                open = EventActions.JOIN_SPACE_STATION.equals(eventMessage.action);
                mAdapter.notifyFocus(sourceId, open ? "1" : "0");
                break;
            case EventActions.SPACE_CONTENT_FOCUS_CHANGE:
                // The cast expects obj to be a SpaceContentBean or null, and null is ignored.
                spaceContentBean = (SpaceContentBean) eventMessage.obj;
                if(spaceContentBean != null){
                    // Skips changes that came from this same list type.
                    if(mType.equals(spaceContentBean.focusEventFrom)){
                        return;
                    }
                    mAdapter.notifyFocus(spaceContentBean.getSourceId(), spaceContentBean.isFocus ? "1" : "0");
                }
                break;
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetMyFocusReq(getContext(), mType);
    }

    @Override
    protected LoadMoreAdapter<BaseSearchBean> onInitAdapter() {
        mAdapter = new MyFocusAdapter(getContext(), null);
        mAdapter.setLoadMoreLayout(R.layout.listview_foot_my_focus);
        return mAdapter;
    }

    @Override
    protected void onEmpty(int action) {
        if(isDatasLoadAction(action)){
            // An empty response to a refresh clears old rows first. Then an empty adapter shows
            // the "no follows" tip, and otherwise the footer shows "no more".
            if(action == onGetRefreshAction()) {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
            if(mAdapter.getDatasSize() == 0){
                mAdapter.setEmpty(getString(R.string.tip_focus_empty));
            }else {
                mAdapter.setLoadNotMore();
            }
            // Ends the loading state, since super.onEmpty is not called on this path.
            onCompleted(action);
        }else {
            super.onEmpty(action);
        }
    }

    @Override
    protected boolean onCache(int action, Object obj, String errorMsg) {
        boolean purseCache = false;
        // A cached result for load-more while the list is still empty is shown as list data. Other
        // cache cases use the default handling.
        if(action == onGetLoadMoreAction() && mAdapter.getDatasSize() == 0){
            purseCache = true;
            handleCacheListMessage(action, obj);
        }else {
            purseCache = super.onCache(action, obj, errorMsg);
        }
        return purseCache;
    }

    @Override
    protected Object parseJson(int action, String json) {
        List<BaseSearchBean> parseArray = JSON.parseArray(json, BaseSearchBean.class);
        if(parseArray != null){
            for(BaseSearchBean item : parseArray){
                item.from = mType;
                // Every item gets from set. Only types "0" and "1" have their hits replaced by the
                // cached fixed value, and other types keep the server's count.
                if(!("0".equals(mType) || "1".equals(mType))){
                    continue;
                }
                item.setHits(SpaceStationHitCacheHelp.get().getFixHit(item.getSourceId(), item.getHits()));
            }
        }
        return parseArray;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_MY_FOCUS_LIST;
    }

    @Override
    protected int onGetPageSize() {
        return 10;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_MY_FOCUS_LIST;
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.id_stickynavlayout_innerscrollview;
    }

    public static MyFocusFragment newInstance(String type) {
        MyFocusFragment fragment = new MyFocusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * IM login events are ignored. Any other login change clears mDataRequest and auto-refreshes,
     * but only once the view and adapter exist.
     */
    @Override
    public void onLoginChange(Event event) {
        if (event == Event.IM) {
            return;
        }

        if(mRootView != null && mAdapter != null){
            mDataRequest = null;
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }
}
