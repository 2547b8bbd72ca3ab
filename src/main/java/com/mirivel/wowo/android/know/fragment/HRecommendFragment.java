/*
 * Shows a recommendation page: a header built from several sections, followed by a paged,
 * tag-filtered list of questions. Loading runs as a chain. The view first requests the indicator
 * section, and each completion in onCompleted starts the next step: invite, then hot, then the
 * user's tags read from a bundled asset, then the list if a tag is selected. handleMessage sends
 * header results to the adapter's header and list results to the base list handling. Paging state
 * lives in mCurrentPage and an "endTime" parameter on the shared mDataRequest, which refreshes and
 * tag switches reset. A pull-to-refresh reruns the whole chain, with isRefresh rerouting the final
 * list result as a refresh.
 */
package com.mirivel.wowo.android.know.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.RecommendAdapter;
import com.mirivel.wowo.android.know.bean.HotProfessionalBean;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.bean.MenuWithIndicate;
import com.mirivel.wowo.android.know.bean.RecommendBean;
import com.mirivel.wowo.android.know.bean.StringTag;
import com.mirivel.wowo.android.know.view.AnswerDetailActivity;
import com.mirivel.wowo.android.know.view.EditTagActivity;
import com.mirivel.wowo.android.know.view.KnowHomeActivity;
import com.mirivel.wowo.bean.XAdapterArrayList;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;
import com.mirivel.wowo.view.base.LifeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Acts as the adapter's event sink for tag switching and tag editing, and lets the host activity
 * change the app bar elevation.
 */
public class HRecommendFragment extends BaseListFragment<KnowBean> implements RecommendAdapter.OnEvent, IBaseKnow {
    private RecommendAdapter mAdapter;
    /**
     * Set by onRefresh and cleared when the chain ends. While it is true, load-more results are
     * treated as refreshes and the adapter's loading footer is not shown.
     */
    private boolean isRefresh = false;

    /**
     * Stores the tag in the arguments bundle under the key "tag".
     */
    public static HRecommendFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        HRecommendFragment fragment = new HRecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_simple, null);
        setRootView(view);
        initListViewWithLoadDate(view);
        // Only the first header section is requested here. The list itself is requested later,
        // from onCompleted, once the tag step has finished.
        loadData(RequestAction.REQ_GET_KNOW_INDICATE);
        return view;
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        mRecyclerView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_KNOW_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_KNOW_LIST;
    }

    int index = 0;

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onRecyclerViewScrollStateChanged(recyclerView, newState);
        autoSetIndicatePlay(recyclerView);
    }

    /**
     * Plays the header indicator only while the first row is on screen and scrolled up less than
     * 129dp. If the first row's top is at -100dp it plays. At -150dp, or when any later row is
     * first, it pauses.
     */
    private void autoSetIndicatePlay(RecyclerView recyclerView) {
        if (mAdapter != null) {
            int firstPos = mLayoutManager.findFirstVisibleItemPosition();
            int scanHeight = DisplayUtil.dip2px(getContext(), 129);
            boolean isSticky = false;
            if (firstPos == 0) {
                View view = recyclerView.getChildAt(0);
                if (view != null && Math.abs(view.getTop()) >= scanHeight) {
                    isSticky = true;
                } else {
                    isSticky = false;
                }
            } else {
                isSticky = true;
            }
            mAdapter.pauseOrPlayIndicate(!isSticky);
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, KnowBean bean) {
        // Increments the hit count, then sends a partial change with the "hit" payload so the
        // adapter can update just that part of the row.
        bean.addAnswerHit();
        mAdapter.notifyItemChanged(position, "hit");
        AnswerDetailActivity.toNative(getContext(), bean);
    }

    @Override
    protected void initPtrLayout(View view) {
        super.initPtrLayout(view);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only while the host KnowHomeActivity reports that its layout
        // is at the top. The host activity must be of that type.
        if (((KnowHomeActivity) getActivity()).layoutIsTop()) {
            return super.checkCanDoRefresh(frame, content, header);
        }
        return false;
    }

    @Override
    protected boolean checkCanLoadMore(int lastVisibleItemPosition) {
        // Starts loading when the last visible row is within two of the end. With 20 items, a last
        // visible position of 18 gives 18 + 2 >= 20, so loading starts, unless a request is
        // already running or the adapter refuses.
        if (!mLoading && lastVisibleItemPosition + 2 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
            return true;
        }
        return false;
    }

    @Override
    protected int onGetPageSize() {
        return super.onGetPageSize();
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetKnowListReq(getContext(), null, null, "0");
    }

    /**
     * Creates the shared request on first use, then adds the selected tag's moduleId and
     * moduleType. With no selected tag, the request is returned without those params.
     */
    private RequestBean getTagReq() {
        if (mDataRequest == null) {
            mDataRequest = onInitDataLoadRequest();
        }
        StringTag tag = mAdapter.getCurrentTag();
        if (tag != null) {
            return mDataRequest.addParams("moduleId", tag.getModuleId()).addParams("moduleType", tag.getModuleType());
        }
        return mDataRequest;
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        mAdapter = new RecommendAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    @Override
    protected Object parseJson(int action, String json) {
        // List-type actions, including a tag switch, parse as KnowBean arrays. Each header action
        // wraps its parsed data in an XAdapterArrayList with its own first argument. Any other
        // action yields null.
        if (isDatasLoadAction(action) || action == onGetSwitchTagAction()) {
            List<KnowBean> list = JSON.parseArray(json, KnowBean.class);
            return list;
        } else {
            switch (action) {
                case RequestAction.REQ_GET_KNOW_INDICATE://指示碟
                    return new XAdapterArrayList(3, JSON.parseObject(json, MenuWithIndicate.class));
                case RequestAction.REQ_GET_KNOW_INVITE://求邀请
                    return new XAdapterArrayList(4, JSON.parseArray(json, RecommendBean.class));
                case RequestAction.REQ_GET_KNOW_HOT://热门专业
                    return new XAdapterArrayList(5, JSON.parseArray(json, HotProfessionalBean.class));
                case RequestAction.REQ_GET_KNOW_TAG://获取我的标签
                    return new XAdapterArrayList(6, JSON.parseArray(json, StringTag.class));
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Pauses the indicator while the page is hidden from the user.
     */
    @Override
    public void onPauseToUser() {
        if (mAdapter != null)
            mAdapter.pauseOrPlayIndicate(false);
    }

    @Override
    public void onResumeToUser() {
        // On return, recomputes play or pause from the current scroll position instead of always
        // resuming.
        if (mRecyclerView != null)
            autoSetIndicatePlay(mRecyclerView);
    }


    @Override
    protected void handleMessage(Message msg) {
        //处理成刷新逻辑
        if (isRefresh && msg.what == onGetLoadMoreAction()) {
            msg.what = onGetRefreshAction();
        }
        // The action is rewritten before calling super, so the base list handling receives the
        // refresh action.
        super.handleMessage(msg);

        // After a tag switch, a non-empty result moves paging forward using the last item's send
        // time. An empty result only bumps the page. Either way, the adapter's data is replaced
        // with the new list.
        if (msg.what == onGetSwitchTagAction()) {
            List<KnowBean> list = (List<KnowBean>) msg.obj;
            if (!Utils.isEmpty(list)) {
                onAddNextPageParams(mDataRequest, list.get(list.size() - 1));
            } else {
                mCurrentPage++;
            }
            mAdapter.switchTagData(mHandler, list, onGetPageSize());
        }

        // Header results are appended to the adapter's header, and nothing more is done with them.
        switch (msg.what) {
            case RequestAction.REQ_GET_KNOW_TAG:
            case RequestAction.REQ_GET_KNOW_INDICATE:
            case RequestAction.REQ_GET_KNOW_INVITE:
            case RequestAction.REQ_GET_KNOW_HOT:
                mAdapter.addHeadData((XAdapterArrayList) msg.obj);
                return;
        }
    }

    @Override
    public void onSwitchTag(StringTag tag) {
        // Resets the paging params to page 0 and drops endTime before the switch load. loadData
        // then also zeroes mCurrentPage and reapplies the new tag. This assumes mDataRequest has
        // already been created.
        mDataRequest.addPageCountParams(0, onGetPageSize());
        mDataRequest.removeParams("endTime");
        loadData(onGetSwitchTagAction());
    }

    @Override
    public boolean canSwitch() {
        // Switching is refused while any request is in flight.
        return !mLoading;
    }

    @Override
    public void addTag() {
        EditTagActivity.toNative(getContext());
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        // An empty tag-switch result clears the adapter's list and also runs the load-more empty
        // handling, so the footer state matches.
        if (action == onGetSwitchTagAction()) {
            mAdapter.switchTagData(mHandler, null, onGetPageSize());
            super.onEmpty(onGetLoadMoreAction());
        }
    }

    @Override
    protected void onFailure(int action, String code, String message, String requestContent) {
        super.onFailure(action, code, message, requestContent);
        // A failed tag switch is also reported as a failed load-more, so the list footer reflects
        // the error.
        if (action == onGetSwitchTagAction()) {
            super.onFailure(onGetLoadMoreAction(), code, message, requestContent);
        }
    }

    @Override
    protected void onNotifyToast(int action, String errorMessage) {
        // Header, tag and tag-switch failures stay silent. Only other actions, such as refresh and
        // load-more, reach the toast.
        if (action != onGetSwitchTagAction() && action != RequestAction.REQ_GET_KNOW_INDICATE && action != RequestAction.REQ_GET_KNOW_INVITE && action != RequestAction.REQ_GET_KNOW_HOT && action != RequestAction.REQ_GET_KNOW_TAG
                && action != RequestAction.REQ_LOAD_SWITCH_TAG_LIST) {
            super.onNotifyToast(action, errorMessage);
        }
    }

    @Override
    protected void loadData(int action) {
        // Marks loading for every action, including the local tag read, which also blocks
        // canSwitch and checkCanLoadMore.
        mLoading = true;
        switch (action) {
            case RequestAction.REQ_GET_KNOW_INDICATE://指示碟
                doHttpRequest(RequestManage.newGetKnowIndicateReq(getContext()));
                break;
            case RequestAction.REQ_GET_KNOW_INVITE://求邀请
                doHttpRequest(RequestManage.newGetKnowInviteReq(getContext()));
                break;
            case RequestAction.REQ_GET_KNOW_HOT://热门专业
                doHttpRequest(RequestManage.newGetKnowHotReq(getContext()));
                break;
            case RequestAction.REQ_REFRESH_KNOW_LIST://刷新
            case RequestAction.REQ_LOAD_SWITCH_TAG_LIST://切换标签
            case RequestAction.REQ_LOAD_MORE_KNOW_LIST:
                if (mDataRequest == null || action == RequestAction.REQ_LOAD_SWITCH_TAG_LIST || action == RequestAction.REQ_REFRESH_KNOW_LIST) {//刷新或者标签切换后重置数据加载
                    mCurrentPage = 0;
                    mDataRequest = getTagReq();
                    mDataRequest.removeParams("endTime");
                }
                // Page and count are written on every list request. The page comes from
                // mCurrentPage, which onAddNextPageParams advances after each result.
                mDataRequest.addBaseParams(getContext())
                        .addParams("page", mCurrentPage).addParams("count", onGetPageSize())
                        .setAction(action);
                doHttpRequest(mDataRequest);
                break;
            case RequestAction.REQ_GET_KNOW_TAG:
                // The tag list comes from a bundled asset file instead of the network. It is
                // posted to the handler so it takes the same handleMessage path as the network
                // results.
                String json = IoUtils.readAssetsFileContent(getContext(), "know_my_tag.json");
                Message.obtain(mHandler, action, parseJson(action, json)).sendToTarget();
                break;
        }

        if (!isRefresh) {//刷新的话，动画由下拉刷新动画替代了
            mAdapter.setLoading();
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, KnowBean last) {
        mCurrentPage++;
        if (last != null) {
            request.replaceParams("endTime", last.getQuestionSendTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        super.onRemovePageParams(request);
        if (mDataRequest != null) {
            mDataRequest.removeParams("endTime");
        }
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // Clears endTime, marks a refresh in progress, and restarts from the indicator, so every
        // header section reloads before the list.
        onRemovePageParams(mDataRequest);
        isRefresh = true;
        loadData(RequestAction.REQ_GET_KNOW_INDICATE);
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // Each header completion starts the next header request, which keeps the sections arriving
        // in a fixed order.
        switch (action) {
            case RequestAction.REQ_GET_KNOW_INDICATE://指示碟
                loadData(RequestAction.REQ_GET_KNOW_INVITE);
                break;
            case RequestAction.REQ_GET_KNOW_INVITE://求邀请
                loadData(RequestAction.REQ_GET_KNOW_HOT);
                break;
            case RequestAction.REQ_GET_KNOW_HOT://热门专业
                loadData(RequestAction.REQ_GET_KNOW_TAG);
                break;
            case RequestAction.REQ_GET_KNOW_TAG://获取我的标签
                // With no selected tag, no list is requested. The adapter shows its empty state
                // and the refresh ends here.
                if (mAdapter.getCurrentTag() != null)
                    loadData(onGetLoadMoreAction());
                else {
                    mAdapter.setEmpty();
                    refreshComplete();
                    isRefresh = false;
                }
                break;
            // The list step of the chain is issued as a load-more, so its completion is what ends
            // a pull-to-refresh.
            case RequestAction.REQ_LOAD_MORE_KNOW_LIST:
                refreshComplete();
                isRefresh = false;
                break;
        }
    }

    @Override
    protected void showDialog() {
        ((LifeActivity) getActivity()).showDialog();
    }

    @Override
    protected void dismissDialog() {
        ((LifeActivity) getActivity()).dismissDialog();
    }

    /**
     * Remembers the last applied state, so repeated calls with the same value do nothing.
     */
    boolean hasSetElevation = false;

    @Override
    public void setElevation(AppBarLayout appBarLayout, boolean isElevation) {
        if (hasSetElevation == isElevation)
            return;
        hasSetElevation = isElevation;
        // Elevation is 2dp when raised and 0 otherwise.
        ViewCompat.setElevation(appBarLayout, hasSetElevation ? DisplayUtil.dip2px(getContext(), 2) : 0);
    }

    /**
     * Tag switches use their own action code, which keeps their results apart from refresh and
     * load-more results.
     */
    private int onGetSwitchTagAction() {
        return RequestAction.REQ_LOAD_SWITCH_TAG_LIST;
    }
}
