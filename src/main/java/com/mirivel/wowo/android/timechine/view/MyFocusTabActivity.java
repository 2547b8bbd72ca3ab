/*
 * "My focus" screen with a collapsing toolbar over a five-page pager. The first page is an
 * AllFocusListFragment and the other four are MyFocusFragment pages for types "1" to "4". Each
 * fragment receives this activity as OnTabBarOffChange and asks onCanPullRefresh, which allows
 * pull-to-refresh only while the app bar is fully expanded. The first page also gets the OnEvent
 * callback. Its onJumpContentPage maps a content type code to one of the other tabs. A
 * MagicIndicator strip bound to the pager shows titles from a string array with a rounded line
 * indicator.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.android.timechine.adapter.MyAllFocusAdapter;
import com.mirivel.wowo.android.timechine.fragment.AllFocusListFragment;
import com.mirivel.wowo.android.timechine.fragment.MyFocusFragment;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.view.base.LifeActivity;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;

/**
 * 我关注的tab页面
 */
public class MyFocusTabActivity extends LifeActivity implements View.OnClickListener, OnTabBarOffChange, MyAllFocusAdapter.OnEvent {

    private ViewPager mViewPager;
    /**
     * Last app bar state reported. It is null until the first offset callback, so pull refresh
     * stays off until then.
     */
    private AppBarStateChangeListener.State mAppBarState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus_tab);

        initView();
    }

    private void initView() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedTitleText);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedTitleText);
        collapsingToolbarLayout.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbarLayout.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbarLayout.setTitle(getString(R.string.word_my_focus));
        collapsingToolbarLayout.setCollapsedTitleTextColor(0xFF000000);
        collapsingToolbarLayout.setExpandedTitleColor(0xFF000000);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared because the heading comes from the collapsing
        // layout's title set above.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // No up arrow is shown; back_iv handles closing instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                mAppBarState = state;
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

        initMagicIndicator();

        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    private void initMagicIndicator() {

        // The list order sets page indices: 0 is all, then types 1 to 4 at pages 1 to 4.
        // onJumpContentPage relies on this order.
        List mFragments = new ArrayList<>(5);

        mFragments.add(AllFocusListFragment.newInstance("0").setOnEvent(this).setOnTabBarOffChange(this));
        mFragments.add(MyFocusFragment.newInstance("1").setOnTabBarOffChange(this));
        mFragments.add(MyFocusFragment.newInstance("2").setOnTabBarOffChange(this));
        mFragments.add(MyFocusFragment.newInstance("3").setOnTabBarOffChange(this));
        mFragments.add(MyFocusFragment.newInstance("4").setOnTabBarOffChange(this));

        // The array must have at least five entries, because getTitleView indexes it by page
        // position up to mFragments.size()-1.
        final String[] mDataList = getStringArray(R.array.my_focus_frag_tab);

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(mDataList)));
        MagicIndicator mMagicIndicator = (MagicIndicator) findViewById(R.id.tab_indicator);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SelectBoldTitleView commonPagerTitleView = new SelectBoldTitleView(context, 20);
                commonPagerTitleView.setText(mDataList[index]);
                commonPagerTitleView.setNormalColor(0xFF999999);
                commonPagerTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                commonPagerTitleView.setPadding(0, 0, 0, 0);
                commonPagerTitleView.setSelectedColor(0xFF2C2D25);
                commonPagerTitleView.setTextSize(14);
                commonPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(2);
                indicator.setYOffset(UIUtil.dip2px(context, 7));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public boolean onCanPullRefresh() {
        // Only the EXPANDED state allows refresh. Collapsed, intermediate or not-yet-reported
        // states all return false.
        return mAppBarState == AppBarStateChangeListener.State.EXPANDED;
    }

    @Override
    public void onJumpContentPage(String contentType) {
        // -1 marks an unknown type, which leaves the current page alone. Example: "3" gives page
        // 4, "10" gives page 1, and "7" changes nothing.
        int position = -1;
        switch (contentType) {
            case "10":
                position = 1;
                break;
            case "0":
                position = 3;
                break;
            case "1":
            case "3":
                position = 4;
                break;
            case "6":
            case "8":
            case "9":
                position = 2;
                break;
        }
        if (position != -1) {
            mViewPager.setCurrentItem(position);
        }
    }
}
