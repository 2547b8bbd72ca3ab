/*
 * Shows a public account page: a header bound to account data fetched at startup, and a sticky
 * pager with an article list and a poster list under a line-indicator tab bar. onCreate reads
 * targetId from the launch intent, builds the views, requests the account data and logs a hit.
 * handleMessage stores the parsed TimeChineBean in mData, which isStick and updateFocus read and
 * which stays null until that response arrives. The bar's right icon requests a share action, and
 * the parsed ShareBean opens the share platform menu. hidePostTab can later drop the poster tab.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.logcollect.UMMobclickAgent;
import com.mirivel.wowo.android.poster.fragment.PosterListFragment;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.timechine.fragment.PublicNoTCFragment;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.DispatchViewPager;
import com.mirivel.wowo.ui.StickyNavLayout;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.PublicNoAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class PublicNoTabActivity extends BaseNetActivity
        implements View.OnClickListener, StickyNavLayout.onStickStateChangeListener {

    private WowoBar mWowoBar;
    private StickyNavLayout mStickyLayout;
    private PublicNoAdapter.HeadView mHeadView;
    private DispatchViewPager mViewPager;
    private List<Fragment> mFragments;
    private ViewPagerAdapter mAdapter;
    private MagicIndicator mMagicIndicator;
    /**
     * Tab titles, index-aligned with mFragments; the navigator adapter reads mTags[index] for each
     * page.
     */
    private String[] mTags;
    /**
     * Account id from the "targetId" extra; passed to both fragments and to every request, and
     * compared in updateFocus.
     */
    private String mTargetId;
    /**
     * Null until the detail response is handled; isStick and updateFocus do nothing while it is
     * null.
     */
    private TimeChineBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_no_tab);
        // Read before initView, because the fragments built there are created with this id.
        mTargetId = getIntent().getStringExtra("targetId");
        initView();

        // The header is filled later, in handleMessage under REQ_GET_PUBLICNO_DETA; a loading
        // indicator shows meanwhile.
        doHttpRequest(RequestManage.newGetPublicNoDataReq(getContext(), mTargetId)
                .setShowLoading(true));

        // 公号热
        LogsHelp.dispatchLog(getContext(), LogBuild.doPublicNoHit(mTargetId));
        UMMobclickAgent.doPublicNoHit(mTargetId);
    }

    private void initView() {
        mWowoBar = findViewById(R.id.wowobar);
        // Registers this activity as the right icon's click listener; onClick reacts only to
        // R.id.menu_iv.
        mWowoBar.setUpRightIv(this);

        mStickyLayout = findViewById(R.id.sticky_layout);
        mStickyLayout.setOnStickStateChangeListener(this);

        mHeadView = new PublicNoAdapter.HeadView(this);
        mHeadView.initView(findViewById(R.id.head_content));
        mHeadView.setStickyNavLayout(mStickyLayout);

        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        // Page 0 is the article list and page 1 the poster list; hidePostTab relies on the poster
        // page sitting at index 1.
        mFragments = new ArrayList<>(2);
        mFragments.add(PublicNoTCFragment.newInstance(mTargetId, 1));
        mFragments.add(PosterListFragment.newInstance(mTargetId));
        mTags = new String[]{getString(R.string.word_article), getString(R.string.word_poster)};
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(mTags));
        mViewPager.setAdapter(mAdapter);
        mMagicIndicator = findViewById(R.id.tab_indicator);
        initMagicNaivgator();

        // A missing extra gives 0, the first tab, so only other indexes move the pager;
        // toNative(ctx, id, 1) opens on the posters.
        int tabIndex = getIntent().getIntExtra("tabIndex", 0);
        if (tabIndex != 0) {
            mViewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Builds a fresh navigator on each call, and getCount reads mFragments live, so calling it
     * again after mFragments shrinks rebuilds the tab bar with the new count.
     */
    private void initMagicNaivgator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, 20);
                simplePagerTitleView.setText(mTags[index]);
                simplePagerTitleView.setMinScale(1f);
                simplePagerTitleView.setNormalColor(DisplayUtil.getTextColor8f8e8e(getContext()));
                simplePagerTitleView.setSelectedColor(DisplayUtil.getTextColorBlack(getContext()));
                simplePagerTitleView.setTextSize(14);
                // Tapping a title switches the pager; the indicator follows through the
                // ViewPagerHelper binding below.
                simplePagerTitleView.setOnClickListener((v) -> {
                    mViewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 2);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setMode(2);
                indicator.setYOffset(UIUtil.dip2px(context, 10));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Links pager scroll and selection events to the indicator, so the highlighted tab tracks
        // swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    protected Object parseJson(int handleCode, String json) {
        switch (handleCode) {
            case RequestAction.REQ_GET_PUBLICNO_DETA:
                return JSON.parseObject(json, TimeChineBean.class);
            case RequestAction.REQ_GET_SHARE_ACTION:
                return JSON.parseObject(json, ShareBean.class);
        }
        return null;
    }

    @Override
    protected boolean onCache(int handleCode, Object obj, String cache) {
        // Cached results are passed to handleCacheMessage with the cache flag set; returning true
        // reports the cache as consumed.
        handleCacheMessage(handleCode, obj, true);
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_PUBLICNO_DETA:
                // Setting mData here enables isStick and updateFocus; the source id is set from
                // mTargetId before the header is bound.
                mData = (TimeChineBean) msg.obj;
                mData.setSourceId(mTargetId);
                mHeadView.bindView(mData);

                break;
            case RequestAction.REQ_GET_SHARE_ACTION:
                // The share result is acted on only when isCacheHandled returns false for it; a
                // null or empty bean shows the client error toast instead of the menu.
                if (!isCacheHandled(msg.what, true)) {
                    ShareBean bean = (ShareBean) msg.obj;
                    if (bean != null && bean.hasValue()) {
                        share(bean);
                    } else {
                        ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that sharing flows started by share() can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the platform menu; the chosen platform is used to build the share action from the bean
     * and send it.
     */
    private void share(ShareBean bean) {
        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), null,
                (share_media) -> {
                    ShareUtils.share(this, share_media,
                            bean.toShareAction(this, share_media), new OnShareRespAdapter());
                });
    }

    /**
     * Opens the page on the first tab.
     */
    public static void toNative(Context context, String targetId) {
        toNative(context, targetId, 0);
    }

    /**
     * Both extras are read back in onCreate and initView.
     */
    public static void toNative(Context context, String targetId, int tabIndex) {
        Intent intent = new Intent(context, PublicNoTabActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("tabIndex", tabIndex);
        ActivityUtils.startActivity(context, intent);
    }


    @Override
    public void onClick(View v) {
        // The response returns through parseJson and handleMessage as REQ_GET_SHARE_ACTION.
        if (v.getId() == R.id.menu_iv) {
            // 分享
            doHttpRequest(RequestManage.newGenShareActionReq(this, mTargetId, "source", "tm"));
        }
    }

    @Override
    public void scrollPercent(float percent) {
    }

    /**
     * Syncs the header's follow state with a change made elsewhere; it acts only once data has
     * loaded and the id matches this page, calls reverseFocus when the stored value differs from
     * isFocus, then rebinds the header's follow state.
     */
    public void updateFocus(String targetId, String isFocus) {
        if (mData == null) {
            return;
        }
        if (mTargetId.equals(targetId)) {
            if (!mData.getIsFocus().equals(isFocus)) {
                mData.reverseFocus();
            }
            mHeadView.bindFocusState(mData);
        }
    }

    @Override
    public void isStick(boolean isStick) {
        if (mData != null) {
            mWowoBar.setTitleTvText(isStick ? mData.getName() : "");
        }
    }

    /**
     * Removes the poster page: it drops it from mFragments only when both pages are present,
     * rebuilds the navigator so its count follows, turns off horizontal move dispatch in the
     * pager, then removes index 1 from the adapter and notifies it.
     */
    public void hidePostTab() {
        if (mFragments != null && mFragments.size() == 2) {
            mFragments.remove(1);
        }
        initMagicNaivgator();
        mViewPager.setDispatchMoveXEvent(false);
        mAdapter.remove(1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK instance used by this activity.
        UMShareAPI.get(this).release();
    }
}
