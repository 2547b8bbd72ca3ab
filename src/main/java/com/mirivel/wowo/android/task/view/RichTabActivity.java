/*
 * Hosts three list pages in a ViewPager, each a RichFragment for type "1", "2" or "3", with tab
 * titles from a string array shown in a MagicIndicator. A header holder above the pager shows the
 * current user's own entry. Fragments report that entry through setMyRichInfo, which redraws the
 * header only when the caller's type is the selected page. A broadcast carrying a user id and a
 * love count is relayed to every fragment, and when the id is the signed-in user's, each
 * fragment's own entry is first marked loved. The last page opens first, and the to_mime extra is
 * passed only to its fragment.
 */
package com.mirivel.wowo.android.task.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.frag.RichFragment;
import com.mirivel.wowo.bean.RichListBean;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.RichListAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.task.MoneyRecordActivity;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class RichTabActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Boolean extra read in onCreate and copied into the last fragment's arguments.
     */
    public static final String INTENT_TO_MIME = "to_mime";
    private ViewPager mViewPager;
    private ArrayList<RichFragment> mFragments;
    private String[] mDataList;
    /**
     * Shows the user's own entry, bound to the activity's root layout rather than to a list row.
     */
    private RichListAdapter.NormalHolder mMyRichHolder;
    private BroadcastReceiver mReceiver;
    /**
     * Broadcast action this screen listens for; the two keys below name its uid and count extras.
     */
    public static final String CLICK_LOVE_CHANGE = "clickLoveChange";
    public static final String CLICK_LOVE_UID = "clickLoveUid";
    public static final String CLICK_LOVE_COUNT = "clickLoveCount";
    private boolean mToMime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_rich_tab, null);
        setContentView(contentView);

        mToMime = getIntent().getBooleanExtra(INTENT_TO_MIME, false);
        // One title per page; getTitleView indexes this array by page, so it needs at least three
        // entries.
        mDataList = getResources().getStringArray(R.array.task_rich_tab);
        mMyRichHolder = new RichListAdapter.NormalHolder(Glide.with(this), this, contentView);
        mMyRichHolder.initViewBase(contentView);
        findViewById(R.id.view_my_deta).setOnClickListener(this);
        initView(contentView);

        registerReceiver();
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For each fragment, when the uid is the signed-in user's, its own entry is marked
                // loved and given the broadcast count, or keeps its stored count when the extra is
                // missing (-1). The uid and count are then relayed to all fragments.
                for (RichFragment frag : mFragments) {
                    String uid = intent.getStringExtra(CLICK_LOVE_UID);
                    int count = intent.getIntExtra(CLICK_LOVE_COUNT, -1);
                    String userId = UserUtils.getUserId(RichTabActivity.this);
                    if (userId.equals(uid)) {
                        RichListBean myRich = frag.getMine();
                        if (myRich != null) {
                            myRich.setLove(true);
                            if (count == -1) {
                                count = myRich.getLoveCount();
                            }
                            myRich.setLoveCount(count);
                            frag.setMineInfo(myRich);
                        }
                    }
                    notifyClickLove(uid, count);
                }
            }
        };
        // Receives only CLICK_LOVE_CHANGE and is unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(CLICK_LOVE_CHANGE));
    }

    /**
     * Null entries are skipped.
     */
    private void notifyClickLove(String uid, int count) {
        for (RichFragment f : mFragments) {
            if (f != null) {
                f.remindDoLove(uid, count);
            }
        }
    }

    private void initView(View contentView) {
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mFragments = new ArrayList<>(3);
        // Page i holds type i + 1, which isCurrent relies on to map a type to the selected page.
        String[] userCateList = new String[]{
                "1", "2", "3"};
        for (int i = 0; i < userCateList.length; i++) {
            Bundle bundle = new Bundle();
            // Only the last page gets the to_mime flag.
            if (mToMime && i == userCateList.length - 1) {
                bundle.putBoolean(INTENT_TO_MIME, true);
            }
            bundle.putString("type", userCateList[i]);
            RichFragment frag = new RichFragment();
            frag.setArguments(bundle);
            mFragments.add(frag);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(mDataList)));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page redraws the header from that fragment and replays its love
                // state.
                RichFragment frag = mFragments.get(position);
                if (frag != null) {
                    frag.bindMyRichInfo();
                    frag.notifyClickLove();
                }
            }
        });
        initMagicIndicator();
        // Opens on the last page, type "3".
        mViewPager.setCurrentItem(2);
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.tab_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the tabs over the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList[index]);
                simplePagerTitleView.setMinScale(1f);
                simplePagerTitleView.setNormalColor(0xFF7E7E7E);
                simplePagerTitleView.setSelectedColor(0xFF2C2D25);
                simplePagerTitleView.setTextSize(13f);
                // Tapping a title switches the pager to that page.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));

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
        magicIndicator.setNavigator(commonNavigator);


        // Keeps the indicator in step with pager scrolling and page selection.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * No requests are sent from this screen, so JSON passes through unchanged and handleMessage
     * does nothing.
     */
    @Override
    protected Object parseJson(int action, String json) {
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Calls from a fragment whose page is not selected are ignored.
     */
    public void setMyRichInfo(RichListBean rich, String type) {
        if (isCurrent(type)) { // 更新当前
            mMyRichHolder.bindMyView(rich);
        }
    }

    public boolean isCurrent(String type) {
        // Example: with page 0 selected only type "1" matches, and a null type never does.
        return type != null && type.equals((mViewPager.getCurrentItem() + 1) + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_my_deta) {
            MoneyRecordActivity.toNative(this, "", getString(R.string.task_rich_list));
        }
    }
}
