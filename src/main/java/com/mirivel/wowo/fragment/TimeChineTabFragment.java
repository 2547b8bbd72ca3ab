/*
 * Hosts three SchoolyardFragment tabs in a ViewPager, with a MagicIndicator title strip bound to
 * it. mFragments and the title list share index order, and onLoginChange depends on that order: 0
 * school, 1 focus, 2 all. The page listener uses mLastIndex to pause the tab being left and resume
 * the tab chosen. The parent's visibility, login and back-press calls are passed on to the tab
 * currently shown. A search icon opens the search screen. A debug view shows the row count from
 * TimeChineDB.
 */
package com.mirivel.wowo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.view.TimeChineSearchActivity;
import com.mirivel.wowo.db.TimeChineDB;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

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

public class TimeChineTabFragment extends BaseNetFragment implements INewInstance, View.OnClickListener {

    private int _18dp = 0;
    private ViewPager mViewPager;
    private ArrayList<SchoolyardFragment> mFragments;

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int requestId, String responseBody) {

        return null;
    }

    /**
     * Looks up the debug view lazily on its first click. Until then, updateCacheCount has no view
     * and does nothing.
     */
    private void toTestAc() {
        if (debugView == null) {
            debugView = (TextView) findViewById(R.id.dev_iv);
        }
        long count = TimeChineDB.getCount();
        debugView.setText("缓存数\n" + count);
    }

    public void updateCacheCount() {

        if (debugView != null) {
            // The count is read on the calling thread. Only the text update is posted through
            // mHandler.
            long count = TimeChineDB.getCount();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    debugView.setText("缓存数\n" + count);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time_chine_tab, null);
        setRootView(view);
        initView(view);
        return view;
    }

    private TextView debugView;

    private void initView(View view) {
        _18dp = DisplayUtil.dip2px(getContext(), 18);

        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        view.findViewById(R.id.dev_iv).setOnClickListener(this);

        final ArrayList<String> titleNames = new ArrayList<>(3);
        titleNames.add("本校");
        titleNames.add("关注");
        titleNames.add("up青年!");
        mFragments = new ArrayList<>(titleNames.size());

        mFragments.add(SchoolyardFragment.newInstance(SchoolyardFragment.TYPE_SCHOOL));
        mFragments.add(SchoolyardFragment.newInstance(SchoolyardFragment.TYPE_FOCUS));
        mFragments.add(SchoolyardFragment.newInstance(SchoolyardFragment.TYPE_ALL));

        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mFragments, titleNames));


        // With three pages, a limit of 3 keeps every tab alive. The pause and resume calls below
        // then always reach fragments that already exist.
        mViewPager.setOffscreenPageLimit(3);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleNames.get(position));
                simplePagerTitleView.setMinScale(1f);
                simplePagerTitleView.setNormalColor(0xFF7E7E7E);
                simplePagerTitleView.setSelectedColor(0xFF2C2D25);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, mViewPager);

        // Opens on the last tab. mLastIndex is set by hand because the change listener is added
        // later, so this first selection never reaches onPageSelected.
        mViewPager.setCurrentItem(titleNames.size() - 1);
        mLastIndex = mViewPager.getCurrentItem();

        view.findViewById(R.id.search_iv).setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // resume the newly selected page and pause the previously selected one
                for (int i = 0; i < mFragments.size(); i++) {
                    // Example: moving from tab 2 to tab 0 resumes index 0, pauses index 2, then
                    // stores 0. If the selected page equals mLastIndex, it is only resumed.
                    if (position == i) {
                        SchoolyardFragment tabFragment = mFragments.get(i);
                        tabFragment.onResumeToUser();

                    } else if (i == mLastIndex) {
                        SchoolyardFragment tabFragment = mFragments.get(i);
                        tabFragment.onPauseToUser();
                    }
                }
                mLastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private int mLastIndex = 0;

    @Override
    public void onPauseToUser() {
        // Needs initView to have run, because mFragments and mViewPager are only set there.
        SchoolyardFragment tabFragment = mFragments.get(mViewPager.getCurrentItem());
        if (tabFragment != null) {
            tabFragment.onPauseToUser();
        }
    }

    @Override
    public void onResumeToUser() {
        SchoolyardFragment tabFragment = mFragments.get(mViewPager.getCurrentItem());
        if (tabFragment != null) {
            tabFragment.onResumeToUser();
        }
    }

    public Fragment newInstance() {
        // Returns a new fragment that shares no state with this one.
        return new TimeChineTabFragment();
    }

    @Override
    public void onLoginChange(Event event) {
        LogUtils.v(TAG, "onLoginChange:" + event);
        // IM events are ignored. A TC_TRAVEL event refreshes only the first two tabs and leaves
        // tab 2 alone.
        if (event == Event.IM) {
            return;
        }
        if (Utils.isEmpty(mFragments)) {
            return;
        }
        mFragments.get(0).onLoginChange();
        mFragments.get(1).onLoginChange();
        if (event != Event.TC_TRAVEL) {
            mFragments.get(2).onLoginChange();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_iv) {
            ActivityUtils.startActivity(getContext(), TimeChineSearchActivity.class);
        } else if (v.getId() == R.id.dev_iv) {
            toTestAc();
        }
    }

    public boolean onBackPressed(boolean appCheckBack) {

        // Returns true when the pager has no adapter or no current page yet.
        if (mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getCurrentItem() == -1) {
            return true;
        }

        Fragment fragment = ((ViewPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem());
        // When the app is not checking back, the current tab scrolls to the top and refreshes, and
        // true is returned. Otherwise the tab's own back handling decides the result.
        if (!appCheckBack) {

            ((SchoolyardFragment) fragment).scrollTopAndRefresh();
        } else if (fragment != null) {
            return ((SchoolyardFragment) fragment).onBackPressed();
        }

        return true;
    }
}
