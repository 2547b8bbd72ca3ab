/*
 * Hosts the find-people screen as five swipeable tabs: recommended, WeChat, Weibo, address book,
 * and people nearby. Each tab is its own fragment, and all are wired in initView.
 */
package com.mirivel.wowo.android.contact.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.fragment.InviteContactFragment;
import com.mirivel.wowo.android.contact.fragment.InviteNearFragment;
import com.mirivel.wowo.android.contact.fragment.InviteRecommendFragment;
import com.mirivel.wowo.android.contact.fragment.InviteWeiboFragment;
import com.mirivel.wowo.android.contact.fragment.InviteWeixinFragment;
import com.mirivel.wowo.ui.BigBoldTabLayout;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <功能描述> 找人界面  推荐  微信  微博  通讯录   附近的人
 */

public class InviteContactTabActivity extends BaseNetActivity {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact);


        initView();
    }


    private void initView() {
        // Fragment order must match dataList. The tab layout labels pages by position from that
        // list, and the pager adapter receives both lists side by side.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new InviteRecommendFragment());
        fragments.add(new InviteWeixinFragment());
        fragments.add(new InviteWeiboFragment());
        fragments.add(new InviteContactFragment());
        fragments.add(new InviteNearFragment());
        List<String> dataList = Arrays.asList("推荐", "微信", "微博", "通讯录", "附近的人");
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        BigBoldTabLayout tabLayout = (BigBoldTabLayout) findViewById(R.id.tab_layout);

        // The tab layout is bound to the pager before the pager's adapter is set. setMode(1) is a
        // mode flag of BigBoldTabLayout.
        tabLayout.bindViewPager(mViewPager, dataList);
        tabLayout.setMode(1);

        // The activity's support FragmentManager owns the five page fragments.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, dataList));
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int reqType, String result) {
        return null;
    }
}
