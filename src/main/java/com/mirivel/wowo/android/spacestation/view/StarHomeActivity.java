/*
 * Lists a star's space stations, filtered by a horizontal strip of subject tags. Startup loads the
 * tag menu as action 229; once it arrives, handleMessage selects the first tag and starts the list
 * load, and loadData refuses any list load while no tag is selected. Choosing a tag swaps
 * mCurrentBase, drops the paging cursor and triggers a pull-to-refresh, which reloads the list
 * with the new specialtyId. Paging sends the last item's save time as endTime, and pull-to-refresh
 * is only allowed while the app bar is fully expanded.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.spacestation.adapter.StarHomeAdapter;
import com.mirivel.wowo.android.spacestation.adapter.StarHomeTagAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.ui.WowoPtrHandlerImpl;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class StarHomeActivity extends BaseListActivity<SpaceStationBean> implements View.OnClickListener,
        StarHomeTagAdapter.OnEvent, PtrUIHandler {

    private CollapsingToolbarLayout mCollapsingToolbar;
    private String mStarId;
    private String mStarName;
    private StarHomeTagAdapter mTagAdapter;
    private RecyclerView mTagRecyclerView;
    private LinearLayoutManager mTagLayout;
    /**
     * Null until the offset listener first reports, and pull-to-refresh stays blocked until it
     * equals EXPANDED.
     */
    private AppBarStateChangeListener.State mAppBarState;
    /**
     * Tag whose id filters the list; null until the tag menu has been handled, and list loads fail
     * with a client error while it is null.
     */
    private ProfessionalClassBean mCurrentBase;
    /**
     * False from the start of a pull-to-refresh until its UI resets; while false, tag switching is
     * refused.
     */
    private boolean mPrtLayoutPrepare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_home);
        mStarId = getIntentStringValue("id");
        mStarName = getIntentStringValue("name");
        initListViewWithLoadDate();
        // Action 229 is the tag-menu request; the station list itself is only loaded after that
        // menu arrives.
        loadData(229);
        initView();
    }

    @Override
    protected void loadData(int action) {
        // A list load without a selected tag is ended at once as a client-side failure instead of
        // being sent.
        if (isDatasLoadAction(action)) {
            if (mCurrentBase == null) {
                refreshComplete();
                onFailure(action, ResponeErrorCode.getClientError(), ResponeErrorCode.getClientError());
                return;
            }
            if (mDataRequest != null) {
                // Rewrites specialtyId on the reused request so it matches the tag selected now,
                // including after a tag switch.
                mDataRequest.addParams("specialtyId", mCurrentBase.getParamsId());
            }
        }
        super.loadData(action);
        if (action == 229) {
            // The tag menu is requested for this star with isHideEmpty true and cache enabled,
            // tagged 229 so its response reaches parseJson, onCache and handleMessage under that
            // action.
            doHttpRequest(RequestManage.newGetSelectStarMenuReq(getContext(), mStarId, "1")
                    .addParams("isHideEmpty", true).enableCache(true).setAction(229));
        }
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded and the base checks
        // also pass.
        return mAppBarState == AppBarStateChangeListener.State.EXPANDED
                && super.checkCanDoRefresh(frame, content, header);
    }

    private void initView() {
        mTagRecyclerView = findViewById(R.id.tag_recycler_view);
        mTagLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTagRecyclerView.setLayoutManager(mTagLayout);
        mTagAdapter = new StarHomeTagAdapter(getContext(), null);
        mTagAdapter.setOnEvent(this);
        mTagRecyclerView.setAdapter(mTagAdapter);

        findViewById(R.id.back_iv).setOnClickListener(this);

        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedTitleText);
        mCollapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedTitleText);
        mCollapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        mCollapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        mCollapsingToolbar.setTitle(mStarName);
        mCollapsingToolbar.setCollapsedTitleTextColor(0xFF000000);
        mCollapsingToolbar.setExpandedTitleColor(0xFF000000);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        AppBarLayout mAppBarLayout = findViewById(R.id.appbar);

        // 对滑动进行监听，会回调该方法参数offset记录，每次更新的状态
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                mAppBarState = state;
            }
        });

    }

    @Override
    protected boolean onCache(int action, Object result, String msgDestroyBy) {
        // A cached tag menu is always applied; a cached list is applied only while the adapter is
        // still empty, so it never replaces rows already shown.
        if (229 == action) {
            handleCacheMessage(action, result, true);
            return true;
        } else if (action == onGetLoadMoreAction() && mAdapter.getDatasSize() == 0) {
            handleCacheListMessage(action, result, true);
            return true;
        }
        return super.onCache(action, result, msgDestroyBy);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, SpaceStationBean item) {
        SpaceStationHomeActivity.toNative(this, item.getId(), item.isSupportBook());
        // Bumps the local hit count and redraws just that row, so the view count rises without
        // reloading the list.
        item.setHits(item.getHits() + 1);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    protected Object parseJson(int action, String result) {
        switch (action) {
            case 229:
                List<ProfessionalClassBean> data = JSON.parseArray(result, ProfessionalClassBean.class);
                if (data == null) {
                    data = new ArrayList<>();
                }
                // Prepends an "All" tag with a null subject id, so the strip has at least one
                // entry even when parsing yields null; a two-tag reply becomes three tags with All
                // at index 0.
                ProfessionalClassBean allBean = new ProfessionalClassBean();
                allBean.setSubjectName("全部");
                allBean.setSubjectId(null);
                data.add(0, allBean);
                return data;

            default:
                List<SpaceStationBean> datas = JSON.parseArray(result, SpaceStationBean.class);
                return SpaceStationHitCacheHelp.get().fitHits(datas);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 229:
                // When isCacheHandled reports this menu message as already handled, the strip is
                // not refilled and no list load starts.
                if (isCacheHandled(msg.what, true)) {
                    return;
                }
                // A missing or empty list leaves the strip as it was, so getItem(0) below reads
                // the previous first tag.
                if (msg.obj != null && !Utils.isEmpty((List<?>) msg.obj)) {
                    mTagAdapter.reSetAndNotifyDatas((List<ProfessionalClassBean>) msg.obj);
                }
                mCurrentBase = mTagAdapter.getItem(0);
                // The first tag, normally All, becomes the filter and the list is loaded with the
                // load-more action.
                loadData(onGetLoadMoreAction());
                break;
        }
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        // An empty menu is also passed to the base empty handling under the refresh action, so the
        // list side handles it too.
        if (action == 229) {
            super.onEmpty(onGetRefreshAction());
        }
    }

    @Override
    protected void onFailure(int action, String error_code, String msg) {
        // A failed first-page list load that no cache answered clears the shown rows, so rows for
        // the previous tag do not stay on screen.
        if (isDatasLoadAction(action) && !isCacheHandled(action, false)
                && mCurrentPage == 0) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
        }
        super.onFailure(action, error_code, msg);
        if (action == 229) {
            super.onFailure(onGetRefreshAction(), error_code, msg);
        }
    }

    @Override
    protected LoadMoreAdapter<SpaceStationBean> onInitAdapter() {
        return new StarHomeAdapter(getContext(), null);
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetStarSpaceListReq(getContext(), mStarId,
                mCurrentBase != null ? mCurrentBase.getParamsId() : null);
    }

    @Override
    public void onLoadErrorTryAgain() {
        // If the tag menu never arrived, retrying fetches the menu again, since no list load can
        // succeed without a tag.
        if (mCurrentBase == null) {
            loadData(229);
        } else {
            super.onLoadErrorTryAgain();
        }
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.content_recycler_view;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        WowoPtrHandlerImpl ui = new WowoPtrHandlerImpl(context, null, R.layout.wowo_ptr_handler_layout_while_bg);
        ui.setPtrUILister(this);
        return ui;
    }

    @Override
    protected void onAddNextPageParams(RequestBean page, SpaceStationBean lastData) {
        // Each next page advances mCurrentPage and sends the last shown item's save time as
        // endTime; lastData is read only when page is not null.
        mCurrentPage += 1;
        if (page != null) {
            page.addParams("endTime", lastData.getSaveTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean page) {
        // Resetting to page 0 and dropping endTime makes the next request start from the top;
        // onFailure uses page 0 to decide whether to clear rows.
        mCurrentPage = 0;
        if (page != null) {
            page.removeParams("endTime");
        }
    }

    public static void toNative(Context context, String starId, String starName) {
        Intent fIntent = new Intent(context, StarHomeActivity.class);
        fIntent.putExtra("id", starId);
        fIntent.putExtra("name", starName);
        context.startActivity(fIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void OnSwitchBase(int position, ProfessionalClassBean mCurrentBase, int fromX) {
        if (mCurrentBase != null) {
            if (mDataRequest != null) {
                // Dropping endTime first makes the refresh for the new tag start from its first
                // page rather than continue the old cursor.
                mDataRequest.removeParams("endTime");
            }
            this.mCurrentBase = mCurrentBase;
            // Offset is half the screen width minus fromX minus 20 dp; for example, on a 1080 px
            // screen at density 3, fromX 300 gives 540 - 300 - 60 = 180 px from the strip's start.
            int offset = DisplayUtil.getScreenWidth(getContext()) / 2 - fromX - DisplayUtil.dip2px(getContext(), 20);
            mTagLayout.scrollToPositionWithOffset(position, offset);
            // autoRefresh runs the refresh path, which reloads the list with the new tag's
            // specialtyId.
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public boolean checkCanSwitchBase() {
        // Switching is refused while a load is running or a pull-to-refresh has begun and not yet
        // reset, so a new tag is not applied mid-load.
        return !mLoading && mPrtLayoutPrepare;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mPrtLayoutPrepare = true;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mPrtLayoutPrepare = false;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator ptrIndicator) {

    }
}
