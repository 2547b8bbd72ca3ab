/*
 * Shows the posters of one source as a list driven by BaseListFragment through the hooks
 * overridden here: the first-load request, the adapter, the refresh and load-more action codes,
 * the RecyclerView id and JSON parsing. The source id comes from the "id" argument that
 * newInstance sets. Pull-to-refresh is turned off and tapping an item opens its detail screen. An
 * empty result while no items are shown hides the host activity's post tab.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterListAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PosterListFragment extends BaseListFragment<PosterBean> {

    private String mId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickynav_layout_recyclerview, null);
        setRootView(view);

        // getArguments() is null unless arguments were set, so the fragment must be created
        // through newInstance; mId is read before the list is initialised so it is in place for
        // the "sourceId" parameter.
        mId = getArguments().getString("id");

        initListViewWithLoadDate(view);
        return view;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, PosterBean data) {
        PosterDetailActivity.toNative(getContext(),data.getId());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetPosterListReq(getContext())
                .addParams("sourceId",mId)
                .setShowLoading(false);
    }

    @Override
    protected LoadMoreAdapter<PosterBean> onInitAdapter() {
        return new PosterListAdapter(getContext(),null,2);
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_POSTER_LIST;
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.id_stickynavlayout_innerscrollview;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false for every frame blocks the pull gesture, so new data arrives only
        // through the first load and load-more.
        return false;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_POSTER_LIST;
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Data-load actions are turned into a List of PosterBean; any other action gets the raw
        // JSON string back unchanged.
        if (isDatasLoadAction(action)) {
            return JSON.parseArray(json, PosterBean.class);
        }
        return json;
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        // Only an adapter with no items hides the tab, so an empty later page after items were
        // shown leaves it visible; the cast requires the host to be a PublicNoTabActivity.
        if (mAdapter.getDatasSize() == 0){
            //没有数据时隐藏动态标签
            ((PublicNoTabActivity)getActivity()).hidePostTab();
        }
    }

    public static PosterListFragment newInstance(String id){
        PosterListFragment fragment = new PosterListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }
}
