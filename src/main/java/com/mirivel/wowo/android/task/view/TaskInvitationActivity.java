/*
 * Shows two invitation fragments in a swipeable pager, with a tab strip whose titles come from the
 * task_invite_friend string array. Callers open it through toNative, either plainly or with a
 * "selectIndex" extra. onCreate reads that extra into mToIndex before initView builds the pager
 * and the indicator, and initView then jumps to the requested page. The strip shows one title per
 * array entry, and tapping title i selects page i, so the array order has to follow the fragments
 * array order.
 */
package com.mirivel.wowo.android.task.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.frag.InvitationRewardFragment;
import com.mirivel.wowo.android.task.frag.InvitationTuDiFragment;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TaskInvitationActivity extends LifeActivity {

    /**
     * -1 means no page was requested; it stays -1 when the intent has no "selectIndex" extra.
     */
    private int mToIndex = -1;

    /**
     * selectIndex is a pager position: 0 is InvitationRewardFragment, 1 is InvitationTuDiFragment.
     */
    public static void toNative(Context context, int selectIndex) {
        ActivityUtils.startActivity(context, TaskInvitationActivity.class, "selectIndex", selectIndex);
    }

    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, TaskInvitationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        mToIndex = getIntent().getIntExtra("selectIndex", -1);
        initView();
    }

    private void initView() {
        // The title array drives both the adapter's page titles and the indicator's tab count.
        final String[] FAQ = getStringArray(R.array.task_invite_friend);
        Fragment[] fragments = {new InvitationRewardFragment(), new InvitationTuDiFragment()};
        ViewPager mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, FAQ));
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator3);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return FAQ.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(FAQ[index]);
                // setTextSize gets a pixel value here, already converted from 14 dp by dip2px.
                simplePagerTitleView.setTextSize(DisplayUtil.dip2px(TaskInvitationActivity.this, 14));
                simplePagerTitleView.setTextColor(Color.BLACK);
                simplePagerTitleView.setFakeBoldText(true);
                // Tapping a title moves the pager to the matching page.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                int height = DisplayUtil.dip2px(getContext(), 45);
                int margin = DisplayUtil.dip2px(getContext(), 40);
                // Each indicator bar is half of the screen width after the margin is taken off.
                // For example, on a 1080 px screen at density 3, 40 dp is 120 px, so each bar is
                // (1080 - 120) / 2 = 480 px wide; its height, 45 dp, becomes 135 px.
                int width = (DisplayUtil.getScreenWidth(context) - margin) / 2;
                LinePagerIndicator indicator = new LinePagerIndicator(context, width, height);
                indicator.setMode(0);
                indicator.setColors(Color.parseColor("#F6E24B"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with both swipes and title taps.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // The jump happens after binding, so the indicator follows it too; without an extra the
        // pager stays on its first page.
        if (mToIndex != -1) {
            mViewPager.setCurrentItem(mToIndex);
        }
    }
}
