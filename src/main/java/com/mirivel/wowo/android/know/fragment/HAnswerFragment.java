/*
 * Hosts two know-list pages, for module types "1" and "2", in a view pager under a tab strip, with
 * a shared header that slides as the pages scroll. Each page gets the header's heights and this
 * fragment as its scroll callback, and onScrollChanged then moves the header. When a swipe starts
 * or a tab is tapped, the current page's sticky offset is copied to every page so the header lines
 * up after switching. Pull-to-refresh is allowed and run by whichever page is current, and only
 * while the hosting KnowHomeActivity reports its layout at the top.
 */
package com.mirivel.wowo.android.know.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.view.KnowHomeActivity;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.ui.DispatchViewPager;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.PullRefreshFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class HAnswerFragment extends PullRefreshFragment implements StickyScrollCallBack, IBaseKnow {

    private DispatchViewPager mViewPager;
    private CommonNavigator mCommonNavigator;
    private MagicIndicator mMagicIndicator;
    private ArrayList<KnowListFragment> mFragments;
    private ViewPagerAdapter mAdapter;
    private LinearLayout mHeadLl;

    public static HAnswerFragment newInstance() {
        return new HAnswerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_know_answer, container, false);
        setRootView(rootView);
        initView();
        initPtrLayout(rootView);
        return rootView;
    }

    private void initView() {
        mViewPager = (DispatchViewPager) findViewById(R.id.view_pager);
        mHeadLl = (LinearLayout) findViewById(R.id.head_ll);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mFragments = new XArrayList<>();
        // The header is measured before layout. The second value of the result is taken as the
        // full sticky height, and stickyHeight leaves out 49dp of it. For example, a 450px header
        // on a 3x-density screen gives a stickyHeight of 450 - 147 = 303.
        stickyTotalHeight = ViewUtils.measureView(mHeadLl)[1];
        stickyHeight = stickyTotalHeight - DisplayUtil.dip2px(getContext(), 49);

        // Both pages receive the same heights and report their scrolling back here through
        // onScrollChanged.
        KnowListFragment newFragment = KnowListFragment.newInstance(stickyHeight, stickyTotalHeight, "1");
        KnowListFragment handledFragment = KnowListFragment.newInstance(stickyHeight, stickyTotalHeight, "2");
        newFragment.setScrollCallBack(this);
        handledFragment.setScrollCallBack(this);
        mFragments.add(newFragment);
        mFragments.add(handledFragment);
        ArrayList<String> types = new ArrayList<>();
        // Titles are matched to pages by index, so this order must follow mFragments.
        types.add("最新");
        types.add("悬赏");
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mFragments, types);
        mAdapter.setKeepItem(false);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {
                // Syncing at the start of a drag means the page sliding in already holds the
                // current page's offset.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    linkOtherPager();
                }
            }
        });
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the adapter's fragments, which are the two pages added
                // above.
                return mAdapter.getFragments().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText((CharSequence) mAdapter.getFragTags().get(index));
                scaleTransitionPagerTitleView.setMinScale(1f);
                scaleTransitionPagerTitleView.setNormalColor(0xFF8E8E8F);
                scaleTransitionPagerTitleView.setSelectedColor(0xFF2C2D25);
                scaleTransitionPagerTitleView.setTextSize(15);
                // A tap syncs the offsets before switching pages, just as a drag does.
                scaleTransitionPagerTitleView.setOnClickListener(v -> {
                    linkOtherPager();
                    mViewPager.setCurrentItem(index);
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 21, 3);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setMode(2);
                indicator.setYOffset(UIUtil.dip2px(context, 8));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding lets the indicator follow the pager's scrolling and selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    // Keeps the sticky header offset of all pages in sync with the current page
    private void linkOtherPager() {
        // Every fragment in the adapter is cast to KnowListFragment, so the pager must hold only
        // pages of that type.
        int currentViewpagerItem = getCurrentViewpagerItem();
        ArrayList<Fragment> fragments = mAdapter.getFragments();
        int stickyH = ((KnowListFragment) fragments.get(currentViewpagerItem)).getStickyHeight();
        for (Fragment fragment : fragments) {
            ((KnowListFragment) fragment).setStickyH(stickyH);
        }
    }

    private int stickyHeight;
    private int stickyTotalHeight;
    private int lastProcessStickyTranslateY;


    @Override
    public void onScrollChanged(int processStickyTranslateY) {
        // Integer.MAX_VALUE is treated as no update. A value equal to the last one is skipped so
        // the header is not moved needlessly. For example, reports of -40, -40, 0 move the header
        // twice: to -40, then back to 0.
        if(processStickyTranslateY == Integer.MAX_VALUE || processStickyTranslateY == lastProcessStickyTranslateY){
            return;
        }
        lastProcessStickyTranslateY = processStickyTranslateY;
        // Translation is relative to the header's laid-out position, so negative values move it
        // up.
        mHeadLl.setTranslationY(processStickyTranslateY);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected Object parseJson(int action, String responseDataString) {
        return null;
    }

    @Override
    public int getCurrentViewpagerItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Holds the last elevation state that was applied, so repeated calls with the same flag do
     * nothing.
     */
    boolean hasSetElevation = false;

    @Override
    public void setElevation(AppBarLayout appBarLayout, boolean shouldSetElevation) {
        if(hasSetElevation == shouldSetElevation){
            return;
        }
        hasSetElevation = shouldSetElevation;
        // The elevation is set on the header, not on the app bar that was passed in.
        ViewCompat.setElevation(mHeadLl, hasSetElevation ? DisplayUtil.dip2px(getContext(), 2) : 0);
    }

    public void onRefreshCompleted() {
        // Ends this fragment's refresh indicator when asked from outside.
        refreshComplete();
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The cast means this fragment only works inside KnowHomeActivity.
        boolean layoutIsTop = ((KnowHomeActivity) getActivity()).layoutIsTop();
        if(!layoutIsTop){
            return false;
        }
        KnowListFragment target = mFragments.get(getCurrentViewpagerItem());
        // The current page has the final say on whether a refresh can start.
        return target != null && target.checkCanDoRefresh();
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        KnowListFragment target = mFragments.get(getCurrentViewpagerItem());
        if(target != null){
            target.onRefresh(frame);
        }else {
            refreshComplete();
        }
    }
}
