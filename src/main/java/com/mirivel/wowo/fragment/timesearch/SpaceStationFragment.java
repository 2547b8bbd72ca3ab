/*
 * Search tab that needs a list of category entries before it can search. While the adapter has
 * none, loadData requests them with action 232 and remembers the load it was asked for.
 * onCompleted replays that load after the request finishes. Picking a category scrolls the strip,
 * sets subjectId on the search request and starts a refresh. Switching is allowed only while
 * nothing is loading and the pull-to-refresh UI has reset, which the PtrUIHandler callbacks track.
 * Join and leave events arrive through EventBus instead of broadcasts and update focus as "1" or
 * "0".
 */
package com.mirivel.wowo.fragment.timesearch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.search.adapter.AllStarAdapter;
import com.mirivel.wowo.android.search.adapter.SearchSpaceStationAdapter;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ImageVIewPtrHandlerImpl;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceStationFragment extends BaseSearchFragment implements AllStarAdapter.OnEvent, PtrUIHandler, IMessageEvent {

    /**
     * Typed reference to the same adapter the base class holds, used to reach the category
     * methods.
     */
    private SearchSpaceStationAdapter mAdapter;
    /**
     * The load to replay once categories arrive. -1, set when the category request fails, stops
     * the replay.
     */
    private int mLastReq = REFRESH_ACTION;
    /**
     * True after the pull UI resets and false once a refresh begins. It gates checkCanSwitchBase.
     */
    private boolean mPrtLayoutPrepare = true;

    @Override
    public void searchData(String content) {
        super.searchData(content);
    }

    @Override
    protected LoadMoreAdapter onInitAdapter() {
        mAdapter = new SearchSpaceStationAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        mAdapter.setAllStarAdapterOnEvent(this);

        return mAdapter;
    }

    @Override
    protected void registerBroadcast() {
        // Replaces broadcast registration, so the base receiver stays null.
        registerEventBus(this);
    }

    @Override
    protected void loadData(int action) {
        // Until categories are known, only the category request is sent. The search load is
        // remembered and subjectId is dropped, so the replayed search is unfiltered.
        if (!mAdapter.hasStarData()) {
            doHttpRequest(RequestManage.newGetSpecialtyReq(getContext()).setAction(232));
            mLastReq = action;

            if (mSearchReq != null)
                mSearchReq.removeParams("subjectId");

            return;
        }
        super.loadData(action);
        LogUtils.v(TAG, "loadData:" + (REFRESH_ACTION == action ? "refresh" : "loadMore"));
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        // Hooks this fragment into the pull header so the onUI callbacks below track its state.
        PtrUIHandler mPtrUIHandler = super.setUpPtrHandlerImpl(context);

        if (mPtrUIHandler instanceof ImageVIewPtrHandlerImpl) {
            ((ImageVIewPtrHandlerImpl) mPtrUIHandler).setPtrUILister(this);
        }

        return mPtrUIHandler;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        super.onRefresh(frame);
    }

    @Override
    public void onCompleted(int action) {
        // After the category request, the remembered load is replayed unless the value is -1.
        // Other actions only end the refresh animation.
        if (action == 232 && mLastReq != -1) {
            loadData(mLastReq);
        } else {
            refreshComplete();
        }
    }

    @Override
    public void onFailure(int action, String code, String msg, String extra) {
        // Base handling runs for every action. The category request additionally shows its message
        // in the footer and ends the refresh.
        super.onFailure(action, code, msg, extra);
        if (action == 232) { // list 加载失败
            mLastReq = -1;
            mAdapter.setLoadError(msg);
            refreshComplete();
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        if (action == 232) {
            List<StarBean> data = JSON.parseArray(json, StarBean.class);
            if (!Utils.isEmpty(data)) {
                // A leading entry with a null subject id is inserted only when the list is
                // non-empty.
                data.add(0, new StarBean(null, "全部"));
            }
            mAdapter.setAllStarData(data);
            // Returning the raw string means the message onSuccess posts for 232 matches neither
            // branch in handleMessage.
            return json;
        }
        return super.parseJson(action, json);
    }

    @Override
    public void onSwitchBase(int position, StarBean data, int scrollWidth) {
        if (mSearchReq != null) {
            // Offset is half the screen width minus scrollWidth minus 20 dp in pixels. For
            // example, with a 1080 px screen, a scrollWidth of 200 and 20 dp = 60 px: 540 - 200 -
            // 60 = 280.
            int offset = DisplayUtil.getScreenWidth(getContext()) / 2 - scrollWidth - DisplayUtil.dip2px(getContext(), 20.0F);
            mAdapter.startListScrollToPositionWithOffset(position, offset);

            mSearchReq.addParams("subjectId", data.getSubjectId());

            // Setting mLoading blocks another switch until the delayed refresh (400 ms) has run.
            mLoading = true;
            mHandler.postDelayed(() -> autoRefresh(), 400);
        }
    }

    @Override
    public boolean checkCanSwitchBase() {
        return !mLoading && mPrtLayoutPrepare;
    }


    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mPrtLayoutPrepare = true;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mPrtLayoutPrepare = false;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        // The event object is the station id string. Leave maps to focus "0" and join to "1".
        if ( event != null && event.isValidity()) {
            switch (event.action) {
                case EventActions.LEAVE_SPACE_STATION:
                    mAdapter.notifyFocus((String) event.obj, "0");
                    break;
                case EventActions.JOIN_SPACE_STATION:
                    mAdapter.notifyFocus((String) event.obj, "1");
                    break;
            }
        }
    }

    @Override
    public String getSearchType() {
        // Returns the same value as SchoolFragment.
        return "school";
    }

    @Override
    protected int onGetSearchType() {
        // Same search type as SchoolFragment, so the base request uses type 1.
        return 1;
    }
}
