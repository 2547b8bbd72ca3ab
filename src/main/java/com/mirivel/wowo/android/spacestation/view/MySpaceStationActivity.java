/*
 * Shows a list of space stations for one user, loaded from a request path and title passed in as
 * intent extras. onCreate reads the extras, builds the collapsing app bar, then starts the list,
 * whose loading, caching and item clicks are handled through the BaseListActivity hooks overridden
 * here. The app bar's state is recorded on every offset change, and pull-to-refresh is allowed
 * only while the bar is fully expanded. Event bus messages about station changes trigger an
 * automatic refresh.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.spacestation.adapter.MySpaceStationListAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySpaceStationActivity extends BaseListActivity<SpaceStationBean> implements View.OnClickListener, IMessageEvent {
    public static final int TYPE_MY_CREATE = 1;//我创建的
    public static final int TYPE_MY_FOCUS = 2;//我关注的
    /**
     * Request path from the intent; toNative(Context, int) chooses one of two fixed paths.
     */
    private String url;
    private String title;
    private String targetUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space_station_list);
        // Extras are read before assignViews and initListViewWithLoadDate, because the title goes
        // onto the collapsing toolbar and url and targetUid go into the first request.
        url = getIntentStringValue("url");
        title = getIntentStringValue("title");
        targetUid = getIntentStringValue("targetUid");
        assignViews();
        initListViewWithLoadDate();
        // Subscribes this activity so onMessageEvent receives EventMessage posts.
        registerEventBus(this);
    }

    private void assignViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedTitleText);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedTitleText);
        collapsingToolbarLayout.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbarLayout.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbarLayout.setTitle(title);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbarLayout.setExpandedTitleColor(Color.BLACK);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is emptied, leaving the title set on the collapsing layout
        // above.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        AppBarLayout appbar = findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                // Stored for checkCanDoRefresh, which gates pull-to-refresh on it.
                mAppBarState = state;
            }
        });
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected void onListItemClick(View view, int position, long itemId, SpaceStationBean data) {
        SpaceStationHomeActivity.toNative(getContext(), data.getId(), data.isSupportBook());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The base list request is built for targetUid, then its URL is replaced by the path from
        // the intent on the new API.
        return RequestManage.newGetMySpaceStationListReq(getContext(), targetUid).setUrl(url, RequestBean.API.NEW_API);
    }

    @Override
    protected LoadMoreAdapter<SpaceStationBean> onInitAdapter() {
        // Starts with no data; rows come from the loaded pages.
        return new MySpaceStationListAdapter(getContext(), null);
    }

    @Override
    protected int onGetLoadMoreAction() {
        // Load-more tries the network and falls back to the cache.
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        // A refresh always skips the cache.
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    /**
     * Stays null until the first offset callback, and null counts as not expanded, so
     * pull-to-refresh is blocked until then.
     */
    private AppBarStateChangeListener.State mAppBarState;

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (mAppBarState != AppBarStateChangeListener.State.EXPANDED) {
            return false;
        }
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    protected Object parseJson(int action, String json) {
        // The response is parsed as a JSON array of SpaceStationBean, and the list is passed
        // through SpaceStationHitCacheHelp.fitHits before use.
        return SpaceStationHitCacheHelp.get().fitHits(JSON.parseArray(json, SpaceStationBean.class));
    }

    @Override
    protected boolean onCache(int action, Object data, String others) {
        // A cached result for a load-more while the list is still empty is shown as the list, and
        // true is returned; any other case goes to the base class.
        if (action == onGetLoadMoreAction() && mAdapter.getDatasSize() == 0) {
            handleCacheListMessage(action, data, true);
            return true;
        }
        return super.onCache(action, data, others);
    }

    public static void toNative(Context context, String targetUid, String url, String title) {
        Intent intent = new Intent(context, MySpaceStationActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("targetUid", targetUid);
        ActivityUtils.startActivity(context, intent);
    }

    public static void toNative(Context context, int type) {
        // The cast means context must be an Activity; nothing opens when needLoginAlter returns
        // true.
        if (Utils.needLoginAlter((Activity) context)) {
            return;
        }
        // Path and title are chosen separately. Type 1 gets the create path with
        // home_my_spacestation, type 2 gets the subscribe path with home_join_station, and any
        // other value gets the subscribe path with home_my_spacestation.
        String url = type == TYPE_MY_CREATE ? "/time-machine/v2/space-stations/my-create-space" : "/time-machine/v2/space-stations/my-subscribe-space";
        String title = type == TYPE_MY_FOCUS ? context.getString(R.string.home_join_station) : context.getString(R.string.home_my_spacestation);
        toNative(context, UserUtils.getUserId(context), url, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Null events, or events without an action, are ignored.
        if (event == null || event.action == null) {
            return;
        }
        switch (event.action) {
            case EventActions.LEAVE_SPACE_STATION:
            case EventActions.UPDATE_SPACE_STATION_INFO:
            case EventActions.DELETE_MEMBER:
            case EventActions.DESTROY_SPACE_STATION:
            case EventActions.SPACE_STATION_TRANSFER_KING:
                // Each listed change to membership or station details reloads the list from the
                // network.
                autoRefresh();
                break;
        }
    }
}
