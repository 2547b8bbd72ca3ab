/*
 * Hosts the user's own posters in four tabs, each a MyPosterTabFragment with the type "all",
 * "audit", "publish" or "edit". A ViewPager pages the tabs, and a MagicIndicator title bar is
 * bound to it. The right icon in the top bar sends a push-authority request. When a message with
 * that action reaches handleMessage, the poster editor opens. parseJson returns the response as
 * the raw string, and handleMessage reads only the action code. removeOtherPageItem resets every
 * tab except the one matching a given type.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.fragment.MyPosterTabFragment;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;

public class MyPosterTabActivity extends BaseNetActivity {

    private String[] mTitles;
    private ViewPager mViewPager;
    private List<MyPosterTabFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_my);
        initView();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case RequestAction.REQ_PUSH_POSTER_AUTHORITY:
                PosterEditActivity.toNative(this);
                break;
        }
    }

    public static void toNative(Activity activity) {
        Intent intent = new Intent(activity, MyPosterTabActivity.class);
        // When an instance is already in the task, the activities above it are closed rather than
        // a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void initView() {
        WowoBar wowoBar = (WowoBar) findViewById(R.id.wowobar);
        wowoBar.setRightIvPadding(6);
        wowoBar.invalidate();
        // handleMessage opens PosterEditActivity when a message with REQ_PUSH_POSTER_AUTHORITY
        // arrives for this request.
        wowoBar.setUpRightIv(v -> doHttpRequest(RequestManage.newPushPosterAuthorityReq(this)));
        // Titles match fragments by position, so the array needs at least four entries in the same
        // order as mFragments; otherwise getTitleView indexes past its end.
        mTitles = getStringArray(R.array.my_poster_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mFragments = new ArrayList<>();
        MyPosterTabFragment fragment = MyPosterTabFragment.newInstance("all");
        mFragments.add(fragment);
        MyPosterTabFragment fragment2 = MyPosterTabFragment.newInstance("audit");
        mFragments.add(fragment2);
        MyPosterTabFragment fragment3 = MyPosterTabFragment.newInstance("publish");
        mFragments.add(fragment3);
        MyPosterTabFragment fragment4 = MyPosterTabFragment.newInstance("edit");
        mFragments.add(fragment4);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(mTitles)) {
        });
        // With four pages, a limit of 4 keeps every tab's page alive while another is shown.
        mViewPager.setOffscreenPageLimit(4);
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.tab_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the full width instead of making them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SelectBoldTitleView nOScaleTransformView = new SelectBoldTitleView(context);
                nOScaleTransformView.setText(mTitles[index]);
                nOScaleTransformView.setNormalColor(0xFF8F8E8E);
                nOScaleTransformView.setSelectedColor(0xFF2C2D25);
                nOScaleTransformView.setTextSize(14);
                // A tap on a title selects the same index in the ViewPager, and the binding below
                // keeps the indicator in step.
                nOScaleTransformView.setOnClickListener(v -> mViewPager.setCurrentItem(index));

                return nOScaleTransformView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context, 24, 2);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // MODE_EXACTLY draws the line at a fixed width instead of the title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 4));
                linePagerIndicator.setColors(0xFFF6E24B);
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards page scroll and selection events from the ViewPager to the indicator, so the
        // line follows swipes.
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    /**
     * An empty s or a null pb does nothing, and pb is otherwise unused. Each fragment whose type
     * differs from s is reset, except those whose adapter is still null; the fragment matching s
     * is left as it is.
     */
    public void removeOtherPageItem(String s, PosterBean pb) {
        if (TextUtil.isEmpty(s) || pb == null) return;
        for (MyPosterTabFragment f : mFragments) {
            if (!s.equals(f.getType())) {
                if (f.getAdapter() == null) continue;
                f.reset();
            }
        }
    }

    @Override
    protected Object parseJson(int requestType, String json) {
        // The body stays unparsed because handleMessage acts on the action code alone.
        return json;
    }

}
