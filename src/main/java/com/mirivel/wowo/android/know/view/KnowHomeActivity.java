/*
 * Hosts a three-page ViewPager with a scaling tab strip and an AppBarLayout whose vertical offset
 * is tracked. Two bottom controls slide down as the bar collapses, each driven by a MyBehavior
 * with its own speed factor. On a page change, the newly selected fragment is told it is visible
 * and the previously selected one, remembered in mLastIndex, is told it is hidden. layoutIsTop
 * reports whether the bar is fully expanded. setElevation forwards to whichever fragment is
 * current, and switchRecommend jumps back to the first page.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.fragment.HAnswerFragment;
import com.mirivel.wowo.android.know.fragment.HFocusFragment;
import com.mirivel.wowo.android.know.fragment.HRecommendFragment;
import com.mirivel.wowo.android.know.fragment.IBaseKnow;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.BaseNetFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.debug.DebugUtils;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class KnowHomeActivity extends BaseNetActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private AppBarLayout mBarLayout;
    /**
     * Latest AppBarLayout offset: 0 when fully expanded, more negative as it collapses.
     */
    private int mVerticalOffset;
    private ArrayList<BaseNetFragment> mFragments;

    private int topHeight = 0;

    /**
     * Index of the page selected before the current one, so onPageSelected knows which fragment to
     * pause. It starts at 0, the pager's first page.
     */
    private int mLastIndex = 0;
    boolean openElevation = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_home);
        initView();
        DebugUtils.notifySwitchEnvTip(this);
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);

        mBarLayout = findViewById(R.id.bar_layout);
        mBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) ->
                mVerticalOffset = verticalOffset);


        mFragments = new ArrayList<>(3);

        // This array supplies both the pager titles and the tab strip text, so its order must
        // match mFragments.
        final String[] tag = {"推荐","关注","秒答"};
        mFragments.add(HRecommendFragment.newInstance(tag[0]));
        mFragments.add(HFocusFragment.newInstance(tag[1]));
        mFragments.add(HAnswerFragment.newInstance());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),mFragments, Arrays.asList(tag));
        mViewPager.setAdapter(adapter);

        MagicIndicator magicIndicator = (MagicIndicator)findViewById(R.id.tab_indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // With min scale 0.66 and text size 23, unselected titles shrink to about 23*0.66
                // ≈ 15.2sp and scale up as they become selected.
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(tag[index]);
                pagerTitleView.getPaint().setFakeBoldText(true);
                pagerTitleView.setMinScale(0.66f);
                pagerTitleView.setNormalColor(0xff8e8e8f);
                pagerTitleView.setSelectedColor(0xff2c2d25);
                pagerTitleView.setTextSize(23);
                // Tapping a title switches the page; the page-change listener then updates the
                // indicator and the fragments.
                pagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });

        magicIndicator.setNavigator(navigator);
        // The indicator is not bound to the pager, so each pager callback is forwarded to it by
        // hand.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // Example: going from page 0 to page 2 resumes fragment 2 and pauses fragment 0,
                // leaving fragment 1 untouched. If the same page is selected again, it is only
                // resumed.
                for (int i = 0;i < mFragments.size();i++){
                    if (position == i){
                        mFragments.get(i).onResumeToUser();
                    }else if (mLastIndex == i){
                        mFragments.get(i).onPauseToUser();
                    }
                }
                mLastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        View bottom_ll = findViewById(R.id.bottom_ll);
        // The bottom bar moves down by |offset|*1.1111112, so an offset of -90 moves it about
        // 100px. With 1.8222222, the question tab moves about 164px for the same offset and leaves
        // sooner.
        MyBehavior behavior = new MyBehavior(1.1111112f);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottom_ll.getLayoutParams();
        params.setBehavior(behavior);

        // The question tab gets 7dp against the bar's 5dp, so it draws above the bar where they
        // overlap.
        ViewCompat.setElevation(bottom_ll, DisplayUtil.dip2px(this,5));

        View tab_question = findViewById(R.id.tab_question);
        tab_question.setOnClickListener(this);
        ViewCompat.setElevation(tab_question,DisplayUtil.dip2px(this,7));

        findViewById(R.id.tab_me).setOnClickListener(this);

        MyBehavior t_behavior = new MyBehavior(1.8222222f);
        params = (CoordinatorLayout.LayoutParams) tab_question.getLayoutParams();
        params.setBehavior(t_behavior);
    }


    public static void toNative(Context context){
        ActivityUtils.startActivity(context, KnowHomeActivity.class);
    }

    @Override
    protected Object parseJson(int id, String data) {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    public boolean layoutIsTop() {
        // True only when the AppBarLayout is fully expanded, or when no offset has been reported
        // yet.
        return mVerticalOffset == 0;
    }

    public void setElevation(AppBarLayout layout,boolean flag){
        // The current fragment must implement IBaseKnow, or the cast below throws
        // ClassCastException.
        Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if (fragment != null) {
            ((IBaseKnow) fragment).setElevation(layout,flag);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch returns early when needLoginAlter returns true, so the target screen opens
        // only when it returns false.
        if (id == R.id.tab_question) {
            //提问
            if (Utils.needLoginAlter(this))return;
            NewQuestionActivity.toNative(this);
        } else if (id == R.id.tab_me) {
            //我的主页
            if (Utils.needLoginAlter(this))return;
            PersonHomeActivity.toNative(this, UserUtils.getUserId(this));
        }
    }

    public void switchRecommend(){
        // Selecting page 0 runs onPageSelected as usual when the page actually changes, so
        // fragment visibility stays in step.
        mViewPager.setCurrentItem(0);
    }
}
