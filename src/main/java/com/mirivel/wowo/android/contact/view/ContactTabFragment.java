/*
 * Hosts the contacts tab: a two-page ViewPager ("all" and "frequent contacts") with a
 * MagicIndicator tab strip, plus one letter SideBar shared by both pages. Letter touches are
 * forwarded to the page currently shown. The bar is visible only on the first page. Login changes
 * are passed on to both page fragments. The add-friend and search buttons first run the login
 * check and stop if it asks the user to log in.
 */
package com.mirivel.wowo.android.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.ContactFragment;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.FoundFriendActivity;
import com.mirivel.wowo.ui.IMFrame;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.sortlistview.SideBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseNetFragment;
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

/**
 * <功能描述> 联系人  全部联系人  常用联系人
 */

public class ContactTabFragment extends BaseNetFragment implements INewInstance, IMFrame, View.OnClickListener {
    private SideBar mSideBar;
    private TextView mSideTv;
    private ViewPager mViewPager;
    /**
     * The order here is the page order. SideBar forwarding looks pages up by ViewPager index, and
     * the tab titles are read from a parallel array by the same index.
     */
    private List<BaseContactFrag> mFragments;

    public void setFriendCount(int friendCount) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_contact_tab, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.search_ed).setOnClickListener(this);
        // mViewPager must be assigned before initMagicIndicator, which sets its adapter and binds
        // the tab strip to it.
        mViewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        view.findViewById(R.id.add_friend_iv).setOnClickListener(this);

        initMagicIndicator(view);


        mSideTv = (TextView) view.findViewById(R.id.newfriend_dialog);
        mSideBar = (SideBar) view.findViewById(R.id.newfriend_sidrbar);
        mSideBar.setTextView(mSideTv);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Sends the touched letter to whichever page is showing. mFragments is filled in
                // initMagicIndicator before this listener is registered.
                BaseContactFrag frag = mFragments.get(mViewPager.getCurrentItem());
                if (frag != null) {
                    frag.onTouchingLetterChanged(s);
                }
            }
        });

    }

    private void initMagicIndicator(View view) {
        mFragments = new ArrayList<>(2);
        final String[] mDataList = {"全部", "常用联系人"};
        // Index 0 is ContactFragment, which is stored as a BaseContactFrag. Index 1 is
        // UsedContactFragment.
        mFragments.add(new ContactFragment());
        mFragments.add(new UsedContactFragment());
        mViewPager.setAdapter(new ViewPagerAdapter(this.getChildFragmentManager(), mFragments, Arrays.asList(mDataList)));

        //当切换到常用联系人时 隐藏索引 SideBar
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 keeps the SideBar. Any other page hides it with GONE.
                mSideBar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.tab_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from mFragments, so it must stay equal to the length of
                // mDataList, which getTitleView indexes.
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab title is scale-animated, shown grey when idle and dark when selected,
                // and switches the pager to its own index when tapped.
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context, 20);
                colorTransitionPagerTitleView.setMinScale(1f);
                colorTransitionPagerTitleView.setText(mDataList[index]);
                colorTransitionPagerTitleView.setNormalColor(0xffa7a7a7);
                colorTransitionPagerTitleView.setSelectedColor(0xff2c2d25);
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-width rounded yellow line, drawn under the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with ViewPager swipes and scroll offsets.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int reqType, String result) {
        return null;
    }

    @Override
    public void onLoginChange(Event event) {
        // Passes the login event to every page that is a BaseContactFrag. Null entries are
        // skipped.
        if (mFragments != null) {
            for (Fragment fragment : mFragments) {
                if (fragment != null && fragment instanceof BaseContactFrag) {
                    ((BaseContactFrag) fragment).onLoginChange(event);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the SideBar's touch feedback on pause by hiding the letter tip and clearing the
        // bar's background, so neither stays visible when the fragment comes back.
        ViewUtils.setViewVisible(mSideTv, View.GONE);
        mSideBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {//添加好友
            case R.id.add_friend_iv:
                // needLoginAlter returning true stops the click, so both destinations are reached
                // only by logged-in users.
                if(Utils.needLoginAlter(getActivity())) return;
                ActivityUtils.startActivity(getContext(), FoundFriendActivity.class);
                break;
            case R.id.search_ed:
                if(Utils.needLoginAlter(getActivity())) return;
                SearchContactActivity.toNative(getActivity());
                break;
        }
    }

}
