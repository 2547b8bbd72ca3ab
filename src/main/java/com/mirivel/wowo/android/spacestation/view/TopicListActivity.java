/*
 * Shows one topic as a header row followed by a paged list of content posts, with a top bar that
 * fades from transparent to solid white as the header scrolls away. onCreate takes the topic from
 * the intent, logs a hit and requests the topic data. Once that data is bound, from cache or
 * network, the first list page is requested. Pull-to-refresh runs the same two steps in order: the
 * topic refresh first, then the list refresh from onCompleted. The header is kept as the adapter's
 * first item through refresh, empty results and cache clears. Replies go from onAddReply to
 * WriteReplyActivity to onActivityResult to a reply request, then back through handleMessage;
 * EventBus messages patch rows in place.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.FocusAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.adapter.TopicContentAdapter;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.AutoPlayVideoUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.BackImageView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter, header and fragment callbacks (reply buttons, content clicks, the header's order
 * control) all land here, and IMessageEvent receives the EventBus messages.
 */
public class TopicListActivity extends BaseListActivity<SpaceContentBean> implements View.OnClickListener, TopicContentAdapter.OnEvent, IMessageEvent, FocusAdapter.OnEvent, SpaceContentListFragment.IContentClickEvent {
    /**
     * Action codes double as Message.what values and route each response through parseJson,
     * onCache, handleMessage and onCompleted; they must stay distinct from each other and from
     * RequestAction codes such as REQ_DO_BROADCAST_CREATE_REPLY.
     */
    private static final int REQ_LOAD_DATA = 5512;
    private static final int REQ_REFRESH_DATA = 5513;
    private static final int REQ_LIST_LOAD_MORE = 5509;
    private static final int REQ_LIST_REFRESH = 5510;
    private static final int REQ_SHARE = 5511;

    private TopicContentAdapter mAdapter;
    private BackImageView mBackIv;
    private TextView mTitleTv;
    private RelativeLayout mBarLl;
    private TopicBean mData;
    private View mChangeColorV;
    private ImageView mMenuIv;
    private TextView mOrderTv;
    private LinearLayout mBarOrderLl;
    private LinearLayout mOrderFl;
    private View mAddConversFl;
    private RequestBean mShareReq;
    private SelectTopicOrderDialog mOrderDialog;
    private RequestBean mDateReq;
    /**
     * Pixel height of the header background (235dp), filled lazily by getBackgroundHeight; 0 means
     * not yet computed.
     */
    private int mHeadBgHeight;
    private int mScrollOff;
    /**
     * The pending reply: the target row, the written reply and its adapter position are set by
     * onAddReply and onActivityResult, used when the reply request returns, and cleared in
     * onCompleted.
     */
    private SpaceContentBean mToReply;
    private BroadcastReplyBean mReplyContent;
    private int mToReplyPosition;
    private String mId;
    /**
     * Draft reply text and images kept when the editor closes without sending; they prefill the
     * next editor and are cleared once a reply is sent.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;
    /**
     * True while the bar is in its solid state, so the black icon images are set only on entry
     * into that state and not on every scroll event.
     */
    private boolean mAlreadySetBlack = false;
    /**
     * Index chosen in the order dialog; 0 maps to sort "0" and any other index to sort "1".
     */
    private int mOrderSelectIndex = 0;
    private boolean mShowTab;
    /**
     * Makes bindView count the topic hit once per activity, even though it runs for cached
     * results, network results and every refresh.
     */
    private boolean mIsAddHit = false;

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        // Only the topic request counts as the main load; list pages and share requests do not.
        return action == REQ_LOAD_DATA;
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected boolean needDistinctData() {
        return true;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * The first page after the topic loads is also requested with this load-more action, so
     * REQ_LIST_REFRESH is used only for refreshes.
     */
    @Override
    protected int onGetLoadMoreAction() {
        return REQ_LIST_LOAD_MORE;
    }

    @Override
    protected int onGetRefreshAction() {
        return REQ_LIST_REFRESH;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, SpaceContentBean data) {

    }

    /**
     * Opens the screen with only an id, so the title stays blank until the topic request returns.
     * The "id" extra key must match what onCreate reads.
     */
    public static void toNative(Context context, String topId) {
        ActivityUtils.startActivity(context, TopicListActivity.class, "id", topId);
    }

    /**
     * Opens the screen with a full topic, so the title shows before any request. onCreate checks
     * the "TopicBean" key before "id".
     */
    public static void toNative(Context context, TopicBean topic) {
        ActivityUtils.startActivity(context, TopicListActivity.class, "TopicBean", topic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_topics);
        initView();
        adjustTopLayoutParams(mBarLl);
        // With a serialized topic the id comes from it; otherwise mData stays null until
        // REQ_LOAD_DATA is bound.
        if (getIntent().hasExtra("TopicBean")) {
            mData = (TopicBean) getIntent().getSerializableExtra("TopicBean");
            mId = mData.getId();
        } else {
            mId = getIntentStringValue("id");
        }
        // The hit log uses only mId, so it is sent before any data arrives.
        LogsHelp.dispatchLog(getContext(), LogBuild.doTopicHit(mId));
        initListViewWithLoadDate();
        if (mData != null) {
            mTitleTv.setText(mData.getName());
        }
        // Only the topic is requested here; the list request is chained from onCache or
        // handleMessage once the topic is bound.
        loadData(REQ_LOAD_DATA);
        registerEventBus(this);
    }

    @Override
    protected void initListViewWithLoadDate() {
        super.initListViewWithLoadDate();
        // Each time a row detaches, the helper runs this callback, which retries autoplay only
        // when the list is at its top (first visible position 0).
        mRecyclerView.addOnChildAttachStateChangeListener(AutoPlayVideoUtils.newAutoPauseVideoDetachedAdapter(mHandler, view->{
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                AutoPlayVideoUtils.attemptAutoPlayVideo(mRecyclerView, mLayoutManager);
            }
        }));
    }

    @Override
    public void onRecyclerViewScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onRecyclerViewScrollStateChanged(recyclerView, newState);
        AutoPlayVideoUtils.attemptAutoPlayVideo(recyclerView, mLayoutManager, newState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoPlayVideoUtils.attemptAutoPlayVideo(mRecyclerView, mLayoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every player is released on pause; onResume tries autoplay again.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * The header is an item with adapterType 8 whose obj is the TopicBean, always at position 0.
     * If it exists, only its obj is replaced and that one item is redrawn; otherwise it is
     * inserted at 0 with a full redraw. Nothing happens while mData is null.
     */
    private void updateAdapterHeadData() {
        if (mData != null) {
            SpaceContentBean bean = mAdapter.getItem(0);
            if (bean != null && bean.adapterType == 8) {
                bean.obj = mData;
                mAdapter.notifyItemChanged(0);
                return;
            }
            bean = new SpaceContentBean();
            bean.adapterType = 8;
            bean.obj = mData;
            mAdapter.addData(0, bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Topic load and refresh share one request object built on first use. Its cache flag comes
     * from the action that built it: after an initial REQ_LOAD_DATA the cache stays enabled on
     * later refreshes, and only the action changes.
     */
    @Override
    protected void loadData(int action) {
        super.loadData(action);
        if (action == REQ_LOAD_DATA || action == REQ_REFRESH_DATA) {
            if (mDateReq == null) {
                mDateReq = RequestManage.newGetTopicDataReq(getContext(), mId).enableCache(action == REQ_LOAD_DATA);
            }
            doHttpRequest(mDateReq.setAction(action));
        }
    }

    /**
     * Returns how far the header has scrolled, capped at the background height. When position 0 is
     * visible, the absolute top of the first child is used. Otherwise the full background height
     * is returned, so a scrolled-away header reads as fully scrolled.
     */
    private int getFirstViewScrollTop() {
        int firstVisibleIndex = mLayoutManager.findFirstVisibleItemPosition();
        View first = mRecyclerView.getChildAt(0);
        int dis = getBackgroundHeight();
        if (firstVisibleIndex == 0 && first != null) {
            dis = first.getTop();
        }
        return Math.min(Math.abs(getBackgroundHeight()), Math.abs(dis));
    }

    private int getBackgroundHeight() {
        if (mHeadBgHeight == 0) {
            mHeadBgHeight = DisplayUtil.dip2px(getContext(), 235);
        }
        return mHeadBgHeight;
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onRecyclerViewScrolled(recyclerView, dx, dy);
        int scrolled = getFirstViewScrollTop();
        setTopBarColor(scrolled);
    }

    /**
     * The fade threshold is max = background height − bar height. Below it, overlay alpha =
     * scrolled / max × 255. Example: max 400 and scrolled 100 give 63.75, so alpha 63, icon gray
     * 255 − 63 = 192 and title alpha 0.25. At or above max the bar is solid white and shows the
     * order control. If max ≤ 0, the solid branch is always taken, since scrolled is never
     * negative. The return value reports whether the order control is shown.
     */
    private boolean setTopBarColor(int scrolled) {
        boolean mIsShowColorTopBarOrder = false;
        int max = getBackgroundHeight() - getTopBarHeight();
        if (scrolled < max) {
            mIsShowColorTopBarOrder = false;
            float imgScrollY = (float) scrolled / max * 255;
            mChangeColorV.setBackgroundColor(Color.argb((int) imgScrollY, 255, 255, 255));
            ViewUtils.setViewVisible(mBarOrderLl, View.GONE);
            //改变状态栏变化
            int colorResource = 255 - (int) imgScrollY;
            colorResource = Color.argb(255, colorResource, colorResource, colorResource);
            mTitleTv.setAlpha(imgScrollY / 255);
            DisplayUtil.setTintDrawable(mBackIv, R.drawable.ic_back_while_tint, colorResource);
            DisplayUtil.setTintDrawable(mMenuIv, R.drawable.ic_menu_while_tint, colorResource);
            mAlreadySetBlack = false;
            // StatusBarDarkMode is true while the bar is transparent and false once it turns
            // solid.
            if (!StatusBarDarkMode) {
                StatusBarDarkMode = true;
            }
        } else {
            //避免高频率刷新
            mIsShowColorTopBarOrder = true;
            mChangeColorV.setBackgroundColor(Color.WHITE);
            ViewUtils.setViewVisible(mBarOrderLl, View.VISIBLE);
            // The transparent branch replaces the icons with tinted drawables and resets
            // mAlreadySetBlack, so the next crossing sets the black images again.
            if (!mAlreadySetBlack) {
                mTitleTv.setAlpha(1);
                mBackIv.setImageResource(R.drawable.ic_while_back_tint);
                mMenuIv.setImageResource(R.drawable.ic_menu_black_tint);
            }
            StatusBarDarkMode = false;
            mAlreadySetBlack = true;
        }
        return mIsShowColorTopBarOrder;
    }

    /**
     * Before layout the measured height is 0, so the dimension resource is used instead.
     */
    private int getTopBarHeight() {
        int height = mBarLl.getHeight();
        if (height == 0) {
            height = (int) getResources().getDimension(R.dimen.top_Layout_height);
        }
        return height;
    }


    /**
     * Slides the add button down by its own height plus 42dp over 500ms. The mShowTab guard makes
     * repeated calls no-ops, and showTab reverses the slide.
     */
    private void hideTab() {
        if (!mShowTab) {
            return;
        }
        AnimationsUtil.translateY(mAddConversFl, 500, null, new float[]{0, mAddConversFl.getHeight() + getFocusViewBottom()});
        mShowTab = false;
    }

    private int getFocusViewBottom() {
        return DisplayUtil.dip2px(getContext(), 42);
    }

    private void showTab() {
        if (mShowTab) {
            return;
        }
        AnimationsUtil.translateY(mAddConversFl, 500, null, new float[]{mAddConversFl.getHeight() + getFocusViewBottom(), 0});
        mShowTab = true;
    }

    private void initView() {
        mBarLl = findViewById(R.id.bar_ll);
        mBackIv = findViewById(R.id.back_iv);
        mTitleTv = findViewById(R.id.title_tv);
        mBarOrderLl = findViewById(R.id.bar_order_ll);
        mOrderTv = findViewById(R.id.order_tv);
        mOrderFl = findViewById(R.id.order_fl);
        mMenuIv = findViewById(R.id.menu_iv);
        mChangeColorV = findViewById(R.id.change_color_v);
        mAddConversFl = findViewById(R.id.add_convers_fl);
        ViewCompat.setElevation(mAddConversFl, DisplayUtil.dip2px(getContext(), 4));
        mAddConversFl.setOnClickListener(this);
        mMenuIv.setOnClickListener(this);
        mOrderFl.setOnClickListener(this);
    }

    /**
     * The first bind with a non-null topic counts one hit and saves the topic's hot value to the
     * hit cache under mId. The header row is refreshed on every call.
     */
    private void bindView(TopicBean data) {
        mData = data;
        if (mData != null) {
            mTitleTv.setText(mData.getName());
            if (!mIsAddHit) {
                mIsAddHit = true;
                mData.doHit();
                SpaceStationHitCacheHelp.get().save(mId, mData.getHotValue());
            }
        }
        updateAdapterHeadData();
    }

    /**
     * Redraws the header so a hot value changed by a content click shows at once.
     */
    private void bindSomeCount() {
        updateAdapterHeadData();
    }

    /**
     * An empty adapter means not even the header loaded, so the retry starts from the topic
     * refresh, which chains into the list refresh; otherwise the base retry runs.
     */
    @Override
    public void onLoadErrorTryAgain() {
        if (mAdapter.getDatasSize() == 0) {
            loadData(REQ_REFRESH_DATA);
        } else {
            super.onLoadErrorTryAgain();
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The list request is cached; onAddNextPageParams later adds "endTime" and the order
        // dialog adds "sort".
        return RequestManage.newGetTopicsLstReq(getContext(), mId).enableCache(true);
    }

    @Override
    protected LoadMoreAdapter<SpaceContentBean> onInitAdapter() {
        // The adapter starts with no data; this activity takes content clicks, header events and
        // row events.
        mAdapter = new TopicContentAdapter(getContext(), null);
        mAdapter.setIContentClickEvent(this);
        mAdapter.setTopOnEvent(this);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    /**
     * List responses become tagged beans, and topic responses pass through the hit cache's fitHit.
     * Share responses become ShareBean; any other action returns the raw JSON string.
     */
    @Override
    protected Object parseJson(int what, String json) {
        switch (what) {
            case REQ_LIST_LOAD_MORE:
            case REQ_LIST_REFRESH:
                List<SpaceContentBean> list = JSON.parseArray(json, SpaceContentBean.class);
                if (!Utils.isEmpty(list)) {
                    // Rows from this list are tagged with mFromType 9. A SPACE_CONTENT_LIKE_CHANGE event whose bean
                    // carries this tag is not applied again here.
                    for (SpaceContentBean i : list) {
                        i.mFromType = 9;
                    }
                }
                return list;
            case REQ_LOAD_DATA:
            case REQ_REFRESH_DATA:
                TopicBean bean = JSON.parseObject(json, TopicBean.class);
                return SpaceStationHitCacheHelp.get().fitHit(bean);
            case REQ_SHARE:
                return JSON.parseObject(json, ShareBean.class);
        }
        return json;
    }

    /**
     * Returns true when a cached result was fully handled here. A cached list page is applied only
     * when the adapter holds just the header row (size 1 with a TopicBean); otherwise it falls
     * through to false. A cached topic is bound and at once starts the first list page;
     * handleMessage checks isCacheHandled so the network result does not start it again.
     */
    @Override
    protected boolean onCache(int action, Object json, String loadByPage) {
        switch (action) {
            case REQ_LIST_LOAD_MORE:
                if (mAdapter.getDatasSize() == 1) {
                    SpaceContentBean bean = mAdapter.getItem(0);
                    if (bean != null && bean.obj instanceof TopicBean) {
                        super.handleCacheListMessage(action, json, true);
                        return true;
                    }
                }
                break;
            case REQ_SHARE:
                share((ShareBean) json);
                onCompleted(action);
                return true;
            case REQ_LOAD_DATA:
                bindView((TopicBean) json);
                onCompleted(action);
                loadData(onGetLoadMoreAction());
                return true;
        }
        return false;
    }

    /**
     * An empty refresh clears the rows but puts the header back before showing the empty state.
     * Other actions use the base behavior.
     */
    @Override
    protected void onEmpty(int action) {
        if (action == onGetRefreshAction()) {
            SpaceContentBean bean = mAdapter.getItem(0);
            mAdapter.clearData();
            if (bean != null && bean.obj instanceof TopicBean) {
                mAdapter.addData(0, bean);
            }
            mAdapter.notifyDataSetChanged();
            mAdapter.setEmpty();
            onCompleted(action);
            return;
        }
        super.onEmpty(action);
    }

    @Override
    protected void onCleanCacheData(int whatAction, RequestBean bean) {
        // The header is taken before clearing and re-added, so wiping cached rows never removes
        // the topic row.
        SpaceContentBean title = mAdapter.getItem(0);
        mAdapter.clearData();
        if (title != null && title.obj instanceof TopicBean) {
            mAdapter.addData(title);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMessage(Message msg) {
        // The count is taken before the header is prepended, so the header never counts toward the
        // page size. The next-page anchor is the last real item. Example: 20 rows give count 20
        // and endTime from row 20, and the adapter then gets 21 items. A null list means the page
        // failed to load.
        if (msg.what == onGetRefreshAction()) {
            List<SpaceContentBean> spaceContentBeans = (List<SpaceContentBean>) msg.obj;
            if (spaceContentBeans != null) {
                int count = spaceContentBeans.size();
                if (count == 0) {
                    mAdapter.setEmpty();
                } else {
                    onSetAdapterLoadmoreOrNot(count);
                }
                if (count != 0) {
                    onAddNextPageParams(mDataRequest, spaceContentBeans.get(spaceContentBeans.size() - 1));
                }
                SpaceContentBean title = mAdapter.getItem(0);
                if (title != null && title.obj instanceof TopicBean) {
                    spaceContentBeans.add(0, title);
                }
                mAdapter.reSetAndNotifyDatas(spaceContentBeans);
            } else {
                mAdapter.setLoadError();
            }
        } else {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_LIST_LOAD_MORE:
                    break;
                // The network topic result always rebinds; the list request starts only if the
                // cached path did not already start it.
                case REQ_LOAD_DATA:
                    bindView((TopicBean) msg.obj);
                    if (!isCacheHandled(msg.what, true)) {
                        loadData(onGetLoadMoreAction());
                    }
                    break;
                // Only the topic is rebound here; the list refresh follows from onCompleted.
                case REQ_REFRESH_DATA:
                    bindView((TopicBean) msg.obj);
                    break;
                case REQ_SHARE:
                    // The share sheet opens from the network result only when a cached share bean
                    // has not already opened it.
                    if (!isCacheHandled(msg.what, true)) {
                        share((ShareBean) msg.obj);
                    }
                    break;
                case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                    // reply request finished
                    if (mToReply != null && mReplyContent != null) {
                        mToReply.addReply(mReplyContent);
                        mAdapter.notifyItemChanged(mToReplyPosition, "reply");
                        TCUtils.doTCDataChange(getContext(), mToReply.toTimeChineBean(), "reply");

                        ArrayList<LogBean> logs = new ArrayList<>(2);
                        logs.add(LogBuild.doReply(mToReply.toTimeChineBean()));
                        logs.add(LogBuild.doRead(mToReply.toTimeChineBean(), 0));
                        LogsHelp.dispatchLog(getContext(), logs);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCompleted(int whatAction) {
        // Topic refresh completion does not reach the base; it starts the list refresh, so the two
        // always run one after the other.
        if (whatAction == REQ_REFRESH_DATA) {
            loadData(onGetRefreshAction());
        } else {
            super.onCompleted(whatAction);
            if (whatAction == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY) {
                mToReply = null;
                mReplyContent = null;
            }
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean bean, SpaceContentBean data) {
        super.onAddNextPageParams(bean, data);
        if (bean != null) {
            // The next page is anchored at the last loaded item's data time; a null item sets a
            // null endTime.
            bean.replaceParams("endTime", data != null ? data.getDataTime() : null);
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean bean) {
        super.onRemovePageParams(bean);
        if (bean != null) {
            // Drops the endTime anchor set in onAddNextPageParams.
            bean.removeParams("endTime");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_convers_fl:
                // mData is still null if the topic has not loaded yet.
                PublishShowActivity.toNative4Topic(getContext(), mData);
                break;
            case R.id.menu_iv:
                // The share request is built once and reused; each click adds the "scene" param
                // and sets REQ_SHARE. The reply is handled in onCache or handleMessage.
                if (mShareReq == null) {
                    mShareReq = RequestManage.newGenShareActionReq(getContext(), mId, "topic", "tm");
                }
                doHttpRequest(mShareReq.addParams("scene", "topic").setAction(REQ_SHARE));
                break;
            case R.id.order_fl:
                showOrderDialog(DisplayUtil.dip2px(getContext(), 72));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed if it is still showing when the activity is destroyed.
        if (mOrderDialog != null && mOrderDialog.isShowing()) {
            mOrderDialog.dismiss();
        }
    }

    private void share(final ShareBean shareBean) {
        useUMengShare();
        // The chosen platform type is logged with the topic id, then shared using the bean's
        // action built for that type.
        ShareUtils.openSharePlat(getContext(), ShareMenuBean.genShareMenu(), null, type -> {
            LogsHelp.dispatchLog(getContext(), LogBuild.doTopicShare(mId, type));
            ShareUtils.share(getActivity(), type, shareBean.toShareAction(getActivity(), type), new OnShareRespAdapter(getString(R.string.word_share)));
        });
    }

    @Override
    public void onShowOrderDialog(View anchor) {
        // Places the dialog 28dp above the bottom of the header's order anchor.
        showOrderDialog(Math.abs(anchor.getBottom()) - DisplayUtil.dip2px(getContext(), 28));
    }

    /**
     * Builds a new dialog on each call, seeded with the current index. A choice updates the index,
     * the bar label, the adapter's order text and the list request's "sort" param, then refreshes.
     */
    private void showOrderDialog(int marginTop) {
        mOrderDialog = new SelectTopicOrderDialog(getContext(), mOrderSelectIndex, marginTop, (index, value) -> {
            mOrderSelectIndex = index;
            mOrderTv.setText(value);
            mAdapter.setOrderString(getString(value));
            mDataRequest.addParams("sort", mOrderSelectIndex == 0 ? "0" : "1");
            autoRefresh();
        });
        mOrderDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage msg) {
        if (msg == null || msg.action == null) {
            return;
        }
        switch (msg.action) {
            case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                SpaceContentBean bean = (SpaceContentBean) msg.obj;
                if (bean.mFromType != 9) {
                    mAdapter.notifyItemLickChange(bean);
                }
                break;
            case EventActions.SPACE_PUBLISH_CONTENT:
                autoRefresh();
                break;
            case EventActions.DEL_CONTENT:
                mAdapter.removeItem((String) msg.obj);
                break;
            case EventActions.UPDATE_SPACE_CONTENT_INFO:
                mAdapter.updateItem(((PublishShowBean) msg.obj).toSpaceContentBean());
                break;
            case EventActions.UPDATE_SPACE_CARD_NICK_NAME:
                // Only a two-element array is applied; any other shape is ignored.
                String[] str = (String[]) msg.obj;
                if (str != null && str.length == 2) {
                    mAdapter.updateSelfNick(str[0], str[1]);
                }
                break;
            case EventActions.SPACE_CONTENT_FOCUS_CHANGE:
                bean = (SpaceContentBean) msg.obj;
                mAdapter.notifyFocusChange(bean);
                break;
            case EventActions.SPACE_CONTENT_REPLY_CHANGE:
                bean = (SpaceContentBean) msg.obj;
                mAdapter.notifyReplyChange(bean);
                break;
            case EventActions.BIND_CAP_CHANGE:
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finishType 1 means send: the drafts are cleared and the reply is posted for mToReply.
        // Any other finish keeps the text and images as a draft and drops the target row.
        if (resultCode == Activity.RESULT_OK && requestCode == WriteReplyActivity.REQ_CODE) {
            mReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");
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
        }
    }

    boolean StatusBarDarkMode = false;

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the topic first; the list refresh follows in onCompleted.
        loadData(REQ_REFRESH_DATA);
    }

    @Override
    public void onAddReply(int position, SpaceContentBean data) {
        // Stops if the login prompt was shown. Otherwise it records the target row and position
        // and opens the editor prefilled with any saved draft.
        if (Utils.needLoginAlter(getContext())) {
            return;
        }
        mToReplyPosition = position;
        mToReply = data;
        BroadcastReplyBean bean = BroadcastReplyBean.addReply(getContext(), mInputCache, mInputImgCache, null);
        WriteReplyActivity.toNative(this, bean, null);
    }

    @Override
    public void onContentClick(SpaceContentBean data) {
        // Every content click counts one topic hit, saves the new hot value and redraws the
        // header; it does nothing before the topic has loaded.
        if (mData != null) {
            mData.doHit();
            SpaceStationHitCacheHelp.get().save(mId, mData.getHotValue());
            bindSomeCount();
        }
    }
}
