/*
 * Shows one space station's home screen: a collapsing header with the station's cover and counts,
 * join and publish controls, and a pager of content tabs. onCreate builds placeholder tabs, then
 * loads the station info from the cache first and then from the network. Once a bean arrives,
 * bindView fills both info holders. The tab set is rebuilt from the bean's recommend and essence
 * flags or, when those are unset, from two probe requests chained through onCompleted. mData, the
 * two label flags and mTargetIndex are shared by request callbacks, EventBus handlers and activity
 * results, which rebind the holders after changing the bean.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.callback.IFocusChangeEvent;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.callback.OnResumePauseChangeAdapter;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.FocusFragment;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.logcollect.UMMobclickAgent;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareResponse2;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV2;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.EmptyFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for its own buttons, the tab fragments' content clicks and tab bar offsets, EventBus
 * messages, login changes and the info holders' join toggles, so every callback ends up changing
 * the same mData and calling the same rebinding helpers.
 */
public class SpaceStationHomeBActivity extends BaseNetActivity implements View.OnClickListener, OnTabBarOffChange, IMessageEvent, SpaceContentListFragment.IContentClickEvent, LoginChangeReceiver.OnLoginChange, IFocusChangeEvent {

    private AppBarLayout mAppBarLayout;
    /**
     * Station id read from the "id" extra; it is sent with every request and log, and compared
     * with event payloads to ignore events about other stations.
     */
    String mId;
    //数据内容
    private SpaceStationBean mData;
    /**
     * Last settings response, held only to open the manage screen.
     */
    private SpaceStationSettingBean mSettingBean;
    private ImageView mBgCoverIv;
    private View mToolbarInfoLl;
    private ClickImageView mBackIv;
    private ImageView mMenuIv;
    private View mPublishBtn;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private View mBgInfoLl;
    /**
     * Popup telling a non-member to join before publishing; created on the first such tap and
     * reused afterwards.
     */
    private PopupWindow mNeedJoinWoidows;
    /**
     * Holder for the expanded header; the next field is the same type bound to the collapsed
     * toolbar, and every bind helper updates both so they never show different counts or join
     * state.
     */
    private SpaceStationHomeInfoHolder mMainInfoHolder;
    private SpaceStationHomeInfoHolder mToolBarInfoHolder;
    private WelcomeJoinDialog mWelcomeJoinDialog;

    /**
     * True once the header has scrolled past 60% of its range; the icon swaps run only when this
     * value flips.
     */
    private boolean mAppBarLayoutClose;

    /**
     * EXPANDED at offset 0, COLLAPSED at the full scroll range, IDLE in between; it is written
     * only by the offset listener.
     */
    private AppBarStateChangeListener.State mCurrentState = AppBarStateChangeListener.State.IDLE;
    /**
     * From the "fromPublish" extra; the first real tab build consumes it to choose the starting
     * tab and then clears it.
     */
    private boolean mFromPublish;
    /**
     * From the "targetIsJoin" extra; attemptAutoJoin reads it once and clears it.
     */
    private boolean mIsTargetIsJoin;

    /**
     * Both flags start true, so the placeholder tab bar built in onCreate has all three titles,
     * and a failed quality probe leaves the quality tab in place.
     */
    private boolean mHasRecommendLabel = true;
    private boolean mHasQualityLabel = true;
    /**
     * Share request built on first use and reused for later share taps.
     */
    private RequestBean mShareReq;

    /**
     * Local action ids outside RequestAction for the two probes; parseJson returns their body as a
     * raw string, and only success versus onEmpty matters.
     */
    private static final int REQ_ACTION_CHECK_HAS_RECOMMEND = 4000;
    private static final int REQ_ACTION_CHECK_HAS_QUALITY = 4001;

    /**
     * Request codes for screens opened for a result; both are handled in onActivityResult.
     */
    private static final int REQ_PUBLISH_SHOW = 200;
    private static final int REQ_TO_SETTING = 201;
    /**
     * -1 means no pending tab jump; other values are applied by initTabView once the tab exists.
     */
    private int mTargetIndex = -1;
    /**
     * Set after initView and before the first load, so the first bindView, whether fed by the
     * cache or the network, counts exactly one hit.
     */
    private boolean mFirstInit;
    /**
     * Kept so the next initTabView can detach it before attaching a replacement.
     */
    private OnResumePauseChangeAdapter mResumePauseAdapter;

    public static void toNative(Context context, String id) {
        ActivityUtils.startActivity(context, SpaceStationHomeBActivity.class, id, id);
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_station_home_b);
        mId = getIntentStringValue("id");
        mFromPublish = getIntent().getBooleanExtra("fromPublish", false);
        mIsTargetIsJoin = getIntent().getBooleanExtra("targetIsJoin", false);
        // Views and holders must exist before loadData, because the cached or network result binds
        // straight into them.
        initView();
        mFirstInit = true;
        loadData(RequestAction.REQ_GET_SPACE_INFO);
        registerEventBus(this);
        registerLoginChangeListen(this);
        // The visit is logged once per activity creation, independent of the load result.
        LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceStationHit(mId));
        UMMobclickAgent.doSpaceStationHit(mId);
    }

    @Override
    public boolean onCanPullRefresh() {
        // Pull-to-refresh is turned off; reloads come only from events, login changes and results.
        return false;
    }

    @Override
    protected Object parseJson(int action, String json) {
        Object data = null;
        switch (action) {
            case RequestAction.REQ_GET_SPACE_INFO:
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                data = JSON.parseObject(json, SpaceStationBean.class);
                // Every parsed station bean goes through the same hit cache that bindView and
                // onContentClick save to.
                SpaceStationHitCacheHelp.get().fitHit((SpaceStationBean) data);
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                data = JSON.parseObject(json, SpaceStationSettingBean.class);
                break;
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                data = JSON.parseObject(json, ShareBean.class);
                break;
            default:
                data = json;
                break;
        }
        return data;
    }

    @Override
    protected boolean onCache(int action, Object data, String cache) {
        switch (action) {
            case RequestAction.REQ_GET_SPACE_INFO:
                mData = (SpaceStationBean) data;
                if (mData != null) {
                    bindView();
                    if (mData.hasSetRecommendEssenceTag) {
                        mHasQualityLabel = mData.isShowEssenceTag();
                        mHasRecommendLabel = mData.isShowRecommendTag();
                        initTabView(false);
                        onCompleted(action);
                        return true;
                    }
                }
                break;
            // Cached share and invite data are acted on at once; handleMessage checks
            // isCacheHandled so the same share is not started twice.
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
                invite((ShareBean) data);
                onCompleted(action);
                return true;
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                share((ShareBean) data);
                onCompleted(action);
                return true;
        }
        return false;
    }

    /**
     * Does nothing without a bean. The first call adds a hit and stores it, then counts and both
     * holders are rebound. The cover loads asynchronously and is set only for a non-null bitmap,
     * and the publish button is shown only once a bean exists.
     */
    private void bindView() {
        if (mData != null) {
            if (mFirstInit) {
                mFirstInit = false;
                mData.addHit();
                SpaceStationHitCacheHelp.get().save(mData.getId(), mData.getHits());
            }
            bindSomeCount();
            mMainInfoHolder.bindView(this, mData);
            mToolBarInfoHolder.bindView(this, mData);
            ImageLoaderUtil.getSafeBitmap(Glide.with(this), mData.getCoverUrl(), bitmap -> {
                if (bitmap != null) mBgCoverIv.setImageBitmap(bitmap);
            });
            ViewUtils.setViewVisible(mPublishBtn, View.VISIBLE);
        }
    }

    private void bindDisplayName() {
        mMainInfoHolder.bindName(mData);
        mToolBarInfoHolder.bindName(mData);
    }

    private void bindJoinState() {
        bindSomeCount();
        mMainInfoHolder.bindFocusState(this, mData);
        mToolBarInfoHolder.bindFocusState(this, mData);
    }

    /**
     * Shared by the join, publish and event paths whenever a count changes without a full rebind.
     */
    private void bindSomeCount() {
        mMainInfoHolder.bindCountInfo(mData);
        mToolBarInfoHolder.bindCountInfo(mData);
    }

    /**
     * Creates the header and toolbar holders with this activity as click listener, wires the
     * toolbar buttons and the collapse listener, and ends with placeholder tabs until the flags
     * are known.
     */
    private void initView() {
        mMainInfoHolder = new SpaceStationHomeInfoHolder(this);
        mToolBarInfoHolder = new SpaceStationHomeInfoHolder(this);
        mMainInfoHolder.initMainView(this, this);
        mToolBarInfoHolder.initToolBarView(this, this);
        mBgCoverIv = findViewById(R.id.bg_cover_iv);
        mToolbarInfoLl = findViewById(R.id.toolbar_info_ll);
        mMenuIv = findViewById(R.id.menu_iv);
        mMenuIv.setOnClickListener(this);
        mPublishBtn = findViewById(R.id.publish_acb);
        mBgInfoLl = findViewById(R.id.bg_info_ll);
        mPublishBtn.setOnClickListener(this);
        mAppBarLayout = findViewById(R.id.app_bar);
        // The offset i is 0 when fully expanded and grows negative while collapsing. The alpha
        // works out as follows for a scroll range of 300: i=0 gives (1.2-0)*1.2=1.44, i=-150 gives
        // (1.2-0.5)*1.2=0.84, and i=-300 gives 0.24, so the header info never fades out
        // completely.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            float alpha = (1.2F - Float.valueOf(Math.abs(i)) / Float.valueOf(appBarLayout.getTotalScrollRange())) * 1.2F;
            mBgInfoLl.setAlpha(alpha);
            mMainInfoHolder.getCoverIv().setAlpha(alpha);
            // Closed means more than 60% collapsed. With a range of 300, i=-180 gives exactly 0.6
            // and stays open, while -181 closes.
            boolean close = Math.abs(i) / (appBarLayout.getTotalScrollRange() * 1.0F) > 0.6 ? true : false;
            // Icon and toolbar changes run only on a change of state, not on every scroll pixel.
            if (mAppBarLayoutClose != close) {
                mAppBarLayoutClose = close;
                if (mAppBarLayoutClose) {
                    mBackIv.setImageResource(R.drawable.ic_while_back);
                    mToolbarInfoLl.setVisibility(View.VISIBLE);
                    mMenuIv.setImageResource(R.drawable.ic_space_homeb_menu_black);
                } else {
                    mBackIv.setImageResource(R.drawable.ic_back_while);
                    mMenuIv.setImageResource(R.drawable.ic_space_homeb_menu_while);
                    mToolbarInfoLl.setVisibility(View.INVISIBLE);
                }
            }
            if (i == 0) {
                mCurrentState = AppBarStateChangeListener.State.EXPANDED;
            } else if (Math.abs(i) >= mAppBarLayout.getTotalScrollRange()) {
                mCurrentState = AppBarStateChangeListener.State.COLLAPSED;
            } else {
                mCurrentState = AppBarStateChangeListener.State.IDLE;
            }

        });
        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        initTabView(true);
    }

    /**
     * isDo true fills the pager with EmptyFragment placeholders matching the titles; false builds
     * the real FocusFragments. Each call replaces the adapter, navigator and page listener. Tab
     * order is recommend, new, quality, so with both labels the new tab is index 1 and quality is
     * index 2, and without recommend each shifts down by one; index arithmetic elsewhere depends
     * on this order.
     */
    private void initTabView(boolean isDo) {
        // Local copy used for both the titles and the fragments, so the two lists stay the same
        // length.
        boolean hasRecommend = mHasRecommendLabel;
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
        List<Fragment> mFragments = new ArrayList<>(3);
        List<String> tagNames = new ArrayList<>();
        if (hasRecommend) {
            tagNames.add(getString(R.string.word_recommend));
        }
        tagNames.add(getString(R.string.word_new));
        if (mHasQualityLabel)
            tagNames.add(getString(R.string.word_quality));
        if (isDo) {
            for (int i = 0; i < tagNames.size(); i++) {
                mFragments.add(new EmptyFragment());
            }
        } else {
            // Each tab's fragment gets the station id plus a type: the recommend tab passes 7, new
            // passes 1 and quality passes 8. The activity receives their content clicks and tab
            // bar callbacks.
            if (hasRecommend)
                mFragments.add(FocusFragment.newInstance(7, mId)
                        .setIContentClickEvent(this).setOnTabBarOffChange(this));
            mFragments.add(FocusFragment.newInstance(1, mId)
                    .setIContentClickEvent(this).setOnTabBarOffChange(this));
            if (mHasQualityLabel)
                mFragments.add(FocusFragment.newInstance(8, mId)
                        .setIContentClickEvent(this).setOnTabBarOffChange(this));
            // After publishing, a non-admin with a recommend tab starts on index 1 (new). Everyone
            // else starts on 0, which is the recommend tab for an admin and the new tab when there
            // is no recommend tab.
            if (mFromPublish) {
                mFromPublish = false;
                if (!mData.isAdmin() && hasRecommend) {
                    mTargetIndex = 1;
                } else {
                    mTargetIndex = 0;
                }
            }
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, tagNames));
        // There are at most three tabs, so this keeps every tab's fragment alive while paging.
        mViewPager.setOffscreenPageLimit(3);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // The adapter captures this call's lists, so the titles always match the fragments that
        // were just built.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SelectBoldTitleView simplePagerTitleView = new SelectBoldTitleView(context);
                simplePagerTitleView.setText(tagNames.get(index));
                simplePagerTitleView.setNormalColor(0xff6f6f6f);
                // Titles get 23dp side padding and 3dp bottom padding and are drawn at text size
                // 13.
                int pw = DisplayUtil.dip2px(SpaceStationHomeBActivity.this.getContext(), 23);
                simplePagerTitleView.setPadding(pw, 0, pw
                        , DisplayUtil.dip2px(SpaceStationHomeBActivity.this.getContext(), 3));
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setTextSize(13);
                // Tapping a title jumps straight to that page.
                simplePagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 21, 3);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(2);
                indicator.setYOffset(UIUtil.dip2px(context, 6));
                indicator.setColors(getResources().getColor(R.color.color_2_0red));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        //与view pager绑定
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // A pending jump is applied only if that tab exists and is not already showing; it is
        // cleared after jumping so later rebuilds do not jump again.
        if (mTargetIndex != -1 && mViewPager.getCurrentItem() != mTargetIndex
                && mTargetIndex < mFragments.size()) {
            mViewPager.setCurrentItem(mTargetIndex);
            mTargetIndex = -1;
        }
        // Only one resume/pause adapter may listen at a time; the new one starts from the current
        // page and the new fragment list.
        if (mResumePauseAdapter != null) {
            mViewPager.removeOnPageChangeListener(mResumePauseAdapter);
        }
        mResumePauseAdapter = new OnResumePauseChangeAdapter(mViewPager.getCurrentItem(), mFragments);
        mViewPager.addOnPageChangeListener(mResumePauseAdapter);
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        return mData == null && action == RequestAction.REQ_GET_SPACE_INFO;
    }

    @Override
    protected void loadData(int action) {
        switch (action) {
            case RequestAction.REQ_GET_SPACE_INFO:
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                doHttpRequest(RequestManage.newGetSpaceInfoReq(getContext(), mId)
                        .setAction(action).setShowLoading(RequestAction.REQ_GET_UPDATE_SPACE_INFO != action)
                        .enableCache(RequestAction.REQ_GET_SPACE_INFO == action));
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                doHttpRequest(RequestManage.newGetSpaceStationSettingInfoReq(getContext(), mId));
                break;
            // Probes the recommend list for this station; a non-empty result keeps the tab and an
            // empty one removes it (see onEmpty). The quality probe below works the same way
            // against the essence list.
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                doHttpRequest(RequestManage.newSpacContentRecommendReq(getContext())
                        .setUrl("/time-machine/v2/space-contents/space-recommend", RequestBean.API.NEW_API)
                        .addParams("spaceStationId", mId)
                        .addPageCountParams(0, 1)
                        .setShowLoading(true)
                        .enableCache(true)
                        .setAction(action));
                break;
            case REQ_ACTION_CHECK_HAS_QUALITY:
                doHttpRequest(RequestManage.newSpacContentRecommendReq(getContext())
                        .setUrl("/time-machine/v2/space-contents/space-essence", RequestBean.API.NEW_API)
                        .addParams("spaceStationId", mId)
                        .addPageCountParams(0, 1)
                        .setShowLoading(true)
                        .enableCache(true)
                        .setAction(action));
                break;
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_SPACE_INFO:
                mData = (SpaceStationBean) msg.obj;
                if (mData != null) {
                    bindView();
                    // If onCache already built the tabs for this action, they are not rebuilt.
                    // Otherwise the bean's flags are used when set, and the probe chain starts
                    // when they are not.
                    if (!super.isCacheHandled(msg.what, true)) {
                        if (mData.hasSetRecommendEssenceTag) {
                            mHasQualityLabel = mData.isShowEssenceTag();
                            mHasRecommendLabel = mData.isShowRecommendTag();
                            initTabView(false);
                        } else {
                            loadData(REQ_ACTION_CHECK_HAS_RECOMMEND);
                        }
                    }
                    // Auto-join runs only after a successful full info load, when the membership
                    // state is known.
                    attemptAutoJoin();
                } else {
                    // A null bean is reported as a client error through the normal failure path.
                    onFailure(msg.what, "-1", ResponeErrorCode.getClientError());
                }
                break;
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                // Silent refresh: the header is rebound but the tabs are kept.
                mData = (SpaceStationBean) msg.obj;
                if (mData != null) {
                    bindView();
                }
                break;
            case RequestAction.REQ_DO_JOIN_SPACE_STATION:
                // After joining, the state flips, the welcome dialog shows, and JOIN_SPACE_STATION tells other
                // screens about the join.
                mData.reverseJoin();
                bindJoinState();
                doWelcomeJoin();
                LogsHelp.dispatchLog(getContext(), LogBuild.joinSpaceStation(mId));
                new EventMessage(EventActions.JOIN_SPACE_STATION, mData.getId()).post();
                break;
            case RequestAction.REQ_DO_LEAVE_SPACE_STATION:
                // Toast shows the leave text followed by the station name.
                ToastUtil.refreshToast(getString(R.string.tip_already_leave) + mData.getName());
                mData.reverseJoin();
                bindJoinState();
                LogsHelp.dispatchLog(getContext(), LogBuild.levelSpaceStation(mId));
                new EventMessage(EventActions.LEAVE_SPACE_STATION, mData.getId()).post();
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                // The manage screen opens only after its settings arrive, passing 544 as the
                // request code.
                mSettingBean = (SpaceStationSettingBean) msg.obj;
                if (mSettingBean != null)
                    SpaceManageActivity.toNative(getContext(), mSettingBean, 544);
                break;
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
                // After a deletion elsewhere, the refreshed bean updates counts without touching
                // the tabs.
                mData = (SpaceStationBean) msg.obj;
                if (mData != null) {
                    bindView();
                }
                break;
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                // No rebuild here: onCompleted starts the quality probe, and its result triggers
                // the single rebuild.
                mHasRecommendLabel = true;
                break;
            case REQ_ACTION_CHECK_HAS_QUALITY:
                mHasQualityLabel = true;
                initTabView(false);
                break;
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
                // The network share runs only if the cached copy was not already used.
                if (!super.isCacheHandled(msg.what, true)) {
                    invite((ShareBean) msg.obj);
                }
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                if (!super.isCacheHandled(msg.what, true)) {
                    share((ShareBean) msg.obj);
                }
                break;
            case RequestAction.REQ_DO_CHECK_CAN_PUBLISH:
                // The server allowed publishing; the result comes back as REQ_PUBLISH_SHOW.
                PublishShowActivity.toNative(this, mData, REQ_PUBLISH_SHOW);
                break;
        }
    }

    /**
     * 如果要求自动加入且尚未加入该空间站，则自动加入（只尝试一次）
     */
    private synchronized void attemptAutoJoin() {
        // Joins only when asked to by the extra and the bean does not already show membership. The
        // flag is cleared afterwards, so a reload after a login change does not join again.
        if (mIsTargetIsJoin) {
            if (mData == null) return;
            if (!mData.isSub()) {
                joinTheSpaceStation();
            }
        }
        mIsTargetIsJoin = false;
    }

    private void doWelcomeJoin() {
        // Shows the current fan count. Any pending dismiss is removed before scheduling the 2
        // second dismiss, so back-to-back joins restart the timer.
        mWelcomeJoinDialog = new WelcomeJoinDialog(getContext(), mData.getFansCount());
        mWelcomeJoinDialog.show();
        mHandler.removeCallbacks(DismissWelcomeDialog);
        mHandler.postDelayed(DismissWelcomeDialog, 2000);
    }

    @Override
    protected void onCompleted(int action) {
        if (action == REQ_ACTION_CHECK_HAS_RECOMMEND) {
            loadData(REQ_ACTION_CHECK_HAS_QUALITY);
        } else
            super.onCompleted(action);
    }

    @Override
    protected void onNotifyToast(int action, String msg) {
        if (!(action == REQ_ACTION_CHECK_HAS_RECOMMEND || action == REQ_ACTION_CHECK_HAS_QUALITY)) {
            super.onNotifyToast(action, msg);
        }
    }

    @Override
    protected void onEmpty(int action) {
        if (action == REQ_ACTION_CHECK_HAS_RECOMMEND) {
            mHasRecommendLabel = false;
        } else if (action == REQ_ACTION_CHECK_HAS_QUALITY) {
            mHasQualityLabel = false;
            initTabView(false);
        }
        super.onEmpty(action);
    }

    @Override
    protected void onFailure(int action, String code, String message) {
        super.onFailure(action, code, message);
        if (action != RequestAction.REQ_DO_JOIN_SPACE_STATION) {
            if (action == REQ_ACTION_CHECK_HAS_QUALITY)
                initTabView(false);
        }
    }

    /**
     * Asks the server whether this user may publish; success lands in REQ_DO_CHECK_CAN_PUBLISH.
     */
    private void checkCanPublishShow() {
        doHttpRequest(RequestManage.newCheckCanPublishReq(this, mId));
    }

    /**
     * Posted on mHandler by doWelcomeJoin. The isShowing check skips a dialog that was already
     * closed by hand.
     */
    Runnable DismissWelcomeDialog = new Runnable() {
        @Override
        public void run() {
            if (mWelcomeJoinDialog != null && mWelcomeJoinDialog.isShowing()) {
                mWelcomeJoinDialog.dismiss();
            }
        }
    };

    /**
     * Posted by needJoinTip and cancelled when the popup's own join button is tapped.
     */
    Runnable DismissNeedJoinDialog = new Runnable() {
        @Override
        public void run() {
            if (mNeedJoinWoidows != null && mNeedJoinWoidows.isShowing()) {
                mNeedJoinWoidows.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code or status, is forwarded to the share SDK before this
        // screen's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_PUBLISH_SHOW:
                    if (mData == null) return;
                    // The content count is bumped locally instead of reloading the station.
                    mData.setContentCount(mData.getContentCount() + 1);
                    bindSomeCount();
                    // An admin without a recommend tab gets one after publishing; the tabs are
                    // rebuilt and no page is chosen.
                    if (!mHasRecommendLabel && mData.isAdmin()) {
                        mHasRecommendLabel = true;
                        initTabView(false);
                        return;
                    }
                    boolean setCurrentPage = false;
                    int to = 0;
                    int currentItem = mViewPager.getCurrentItem();
                    if (mHasQualityLabel) {
                        if (mHasRecommendLabel) {
                            // With all three tabs, an admin on quality (2) moves to new (1), and a
                            // non-admin on any tab but new moves to 1; an admin on recommend or
                            // new stays put.
                            if ((mData.isAdmin() && currentItem == 2)
                                    || (!mData.isAdmin() && currentItem != 1)) {
                                setCurrentPage = true;
                                to = 1;
                            }
                        } else {
                            // Quality without recommend: new is index 0, so a user on quality (1)
                            // moves back to it.
                            if (currentItem != 0) {
                                setCurrentPage = true;
                                to = 0;
                            }
                        }
                        if (setCurrentPage)
                            mViewPager.setCurrentItem(to);
                    } else {
                        if (mHasRecommendLabel) {
                            // Recommend without quality: a non-admin on recommend (0) moves to new
                            // (1).
                            if ((!mData.isAdmin() && currentItem == 0)) {
                                setCurrentPage = true;
                                to = 1;
                            }
                        } else {
                            // Only the new tab exists; setCurrentPage stays false, so the page
                            // does not change.
                            to = -1;
                        }
                        if (setCurrentPage) {
                            mViewPager.setCurrentItem(to);
                        }
                    }
                    break;
                case REQ_TO_SETTING:
                    // A count of 0 is treated as no value and leaves the displayed count
                    // unchanged.
                    int count = SpaceSettingActivity.getSpaceStationContentCount(data);
                    if (count != 0) {
                        mData.setContentCount(count);
                        bindSomeCount();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Both holders' join buttons share this handler, which does nothing before the bean
            // loads or when the user is already a member.
            case R.id.join_tv:
            case R.id.tb_join_tv:
                if (mData == null || mData.isSub()) break;
                joinTheSpaceStation();
                break;
            case R.id.menu_iv:
                showMenuDialog();
                break;
            case R.id.create_user_ll:
                if (mData != null)
                    PersonHomeActivity.toNative(getContext(), mData.getUid(), mData.getId());
                break;
            case R.id.publish_acb:
                if (mData == null) break;
                // Non-members see the join popup instead of the server publish check.
                if (!mData.isSub()) {
                    needJoinTip(v);
                    return;
                }
                checkCanPublishShow();
                break;
        }
    }

    /**
     * Items are identified by string resource ids. Manage appears only for admins, and the dialog
     * is dismissed before the chosen action runs.
     */
    private void showMenuDialog() {
        if (mData == null) return;
        List<Integer> arrays = new ArrayList<>();
        arrays.add(R.string.word_share);
        arrays.add(R.string.space_station_info);
        if (mData.isAdmin()) {
            arrays.add(R.string.space_station_manage);
        }
        BottomSelectDialogV2.newInstance(getContext(), true, arrays)
                .setOnDialogItemClick((v, position, item) -> {
                    v.dismiss();
                    switch (item) {
                        case R.string.word_share:
                            // Sharing is refused with a toast while the station is under review or
                            // has failed review.
                            if (checkIsChecking()) return;
                            getInviteContent(RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO);
                            break;
                        case R.string.space_station_info:
                            SpaceSettingActivity.toNative(getContext(), mData, REQ_TO_SETTING);
                            break;
                        case R.string.space_station_manage:
                            loadData(RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO);
                            break;
                    }
                })
                .show();
    }

    /**
     * Built once, full screen width and 56dp high. It is shown 5dp up from the anchor's bottom
     * edge, and each tap restarts its 6 second auto-dismiss.
     */
    private void needJoinTip(View v) {
        if (mNeedJoinWoidows == null) {
            mNeedJoinWoidows = new PopupWindow(getContext());
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_space_station_not_member_donot_support, null, false);
            // Joining from the popup cancels the pending dismiss before closing it, so the
            // runnable does not act on a window that is already closed.
            contentView.findViewById(R.id.join_tv).setOnClickListener(v1 -> {
                mHandler.removeCallbacks(DismissNeedJoinDialog);
                mNeedJoinWoidows.dismiss();
                joinTheSpaceStation();
            });
            mNeedJoinWoidows.setContentView(contentView);
            mNeedJoinWoidows.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mNeedJoinWoidows.setFocusable(true);
            mNeedJoinWoidows.setOutsideTouchable(false);
            int width = DisplayUtil.getScreenWidth(this);

            mNeedJoinWoidows.setWidth(width);
            mNeedJoinWoidows.setHeight(DisplayUtil.dip2px(this, 56));
        }
        if (!mNeedJoinWoidows.isShowing()) {
            mNeedJoinWoidows.showAsDropDown(v, 0, -DisplayUtil.dip2px(getContext(), 5));
        }
        mHandler.removeCallbacks(DismissNeedJoinDialog);
        mHandler.postDelayed(DismissNeedJoinDialog, 6000);
    }

    /**
     * Returns true after toasting when the station is under review or failed review; the
     * review-in-progress check is tested first.
     */
    private boolean checkIsChecking() {
        String tip = null;
        if (mData.isChecking()) {
            tip = getString(R.string.space_check_tip);
        } else if (mData.isCheckFailed()) {
            tip = getString(R.string.space_the_station_cannot_share);
        }
        if (tip != null) {
            ToastUtil.refreshToast(tip);
            return true;
        }
        return false;
    }

    ///时光圈邀请
    private void getInviteContent(int action) {
        // The scene is "spaceInvite" for the invite action and "space" otherwise. The request
        // object is created on the first call and the scene parameter is added again on each call.
        String scene = action == RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO ? "spaceInvite" : "space";
        if (mShareReq == null)
            mShareReq = RequestManage.newGenShareActionReq(getContext(), mId, scene, "tm");
        doHttpRequest(mShareReq.addParams("scene", scene).setAction(action));
    }

    private void invite(ShareBean bean) {
        // The loading dialog stays up until the generated share view reports back.
        showDialog();
        ShareSpaceStationView view = new ShareSpaceStationView();
        view.initView(getContext(), bean.getUrl(), mData, (success, genView, response) -> {
            dismissDialog();
            if (success) {
                // The rendered view becomes a bitmap as wide as the screen and as tall as the
                // view's measured height.
                ShareUtils.shareV2(getActivity(),
                        bean, BitmapUtils.getViewBitmap(genView, DisplayUtil.getScreenWidth(getContext()), ViewUtils.measureView(genView)[1]),
                        new ShareResponse2() {
                            @Override
                            public void onStart(int i) {
                                LogsHelp.dispatchLog(SpaceStationHomeBActivity.this.getContext(), LogBuild.dodoSpaceInvite(mId, i));
                            }
                        });
            } else {
                // If rendering fails, the response text is shown as a toast instead.
                ToastUtil.refreshToast(response);
            }
        });
    }

    private void share(ShareBean bean) {
        // The platform menu opens first; the chosen platform is logged before the share action
        // built for it is sent.
        ShareUtils.openSharePlat(getContext(), ShareMenuBean.genShareMenu(), null, i -> {
            LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceShare(mId, i));
            ShareUtils.share(getActivity(), i,
                    bean.toShareAction(getActivity(), i), new OnShareRespAdapter(getString(R.string.word_share)));
        });
    }

    private void joinTheSpaceStation() {
        // The join request is sent only when Utils.needLoginAlter returns false; the result
        // arrives in REQ_DO_JOIN_SPACE_STATION.
        if (!Utils.needLoginAlter(this)) {
            doHttpRequest(RequestManage.newJoinSpaceStationReq(getContext(), mId)
                    .setShowLoading(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage message) {
        // Runs on the main thread; null or invalid messages are dropped.
        if (message == null || !message.isValidity()) return;
        switch (message.action) {
            case EventActions.JOIN_SPACE_STATION:
                // Ignored for other stations, before the bean loads, or when the bean already
                // shows membership, so a join is applied only to a non-member bean.
                if (mData == null || !mId.equals(message.obj) || mData.isSub()) {
                    return;
                }
                mData.reverseJoin();
                bindJoinState();
                break;
            case EventActions.LEAVE_SPACE_STATION:
                // Leave is applied only while the bean reports isFocus; a silent reload then picks
                // up the server's counts.
                if (mData == null || !mId.equals(message.obj) || !mData.isFocus()) {
                    return;
                }
                mData.reverseJoin();
                bindJoinState();
                loadData(RequestAction.REQ_GET_UPDATE_SPACE_INFO);
                break;
            case EventActions.DELETE_MEMBER:
                if (mData != null && mId.equals(message.obj)) {
                    // The fan count drops locally for an immediate display, and a silent reload
                    // then confirms it.
                    mData.setFansCount(mData.getFansCount() - 1);
                    bindSomeCount();
                    loadData(RequestAction.REQ_GET_UPDATE_SPACE_INFO);
                }
                break;
            case EventActions.UPDATE_SPACE_CARD_NICK_NAME:
                // The payload is the station id and the new nickname; it is applied only when the
                // station's uid is the signed-in user.
                String[] arr = (String[]) message.obj;
                if (arr != null && arr.length == 2 && mId.equals(arr[0])) {
                    if (!UserUtils.isSelf(getContext(), mData.getUid())) {
                        return;
                    }
                    mData.setNickName(arr[1]);
                    bindDisplayName();
                }
                break;
            case EventActions.SPACE_CONTENT_QUALITY:
                String[] check = (String[]) message.obj;
                // Acts only when the second string is "1". The quality tab sits at index 2 with a
                // recommend tab and 1 without; it is added and targeted if missing, otherwise the
                // pager just switches to it.
                if (check != null && check.length == 2 && "1".equals(check[1])) {
                    if (!mHasQualityLabel) {
                        mHasQualityLabel = true;
                        mTargetIndex = mHasRecommendLabel ? 2 : 1;
                        initTabView(false);
                    } else {
                        mViewPager.setCurrentItem(mHasRecommendLabel ? 2 : 1);
                    }
                }
                break;
            case EventActions.UPDATE_SPACE_STATION_INFO:
                SpaceStationBean bean = (SpaceStationBean) message.obj;
                if (bean != null && mId.equals(bean.getId())) {
                    // The incoming bean is merged into the current one before a full rebind.
                    mData.syncUpdate(bean);
                    bindView();
                }
                break;
            case EventActions.DEL_CONTENT:
                // A deletion elsewhere reloads the info with the loading indicator shown.
                loadData(RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK after the base teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onContentClick(SpaceContentBean data) {
        // The hit increment is delayed by 1 second, then stored in the hit cache and shown.
        mHandler.postDelayed(() -> {
            mData.addHit();
            SpaceStationHitCacheHelp.get().save(mData.getId(), mData.getHits());
            bindSomeCount();
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all video playback when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the screen closes only if the player does
        // not use it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLoginChange(Intent data) {
        // A login change reloads the full info so user-dependent fields such as isAdmin and isSub
        // are fetched again.
        loadData(RequestAction.REQ_GET_SPACE_INFO);
    }

    @Override
    public boolean onHandleAllEvent(View menu, IFocus stat) {
        // One holder's button has already changed state; counts are rebound and the other holder
        // is synced to match. The welcome dialog appears only when the new state is followed, and
        // the method returns false.
        bindSomeCount();
        if (menu == mMainInfoHolder.getJoinTv()) {
            mToolBarInfoHolder.bindFocusState(this, mData);
        } else {
            mMainInfoHolder.bindFocusState(this, mData);
        }
        if (stat.isFocus()) {
            doWelcomeJoin();
        }
        return false;
    }
}
