/*
 * Shows the detail screen for one tag, identified by the id, name and tier type passed in the
 * launch intent. The name becomes the collapsing toolbar's title, a request for related classes
 * fills a horizontal three-row grid of tags, and three list fragments are paged under a
 * MagicIndicator tab strip. The app bar's state, tracked through AppBarStateChangeListener, both
 * swaps the back icon and answers the fragments' OnCanRefresh queries, so a page may refresh only
 * while the header is fully expanded. Tapping a related tag opens this screen again for that tag.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.know.fragment.AnswerFragment;
import com.mirivel.wowo.android.know.fragment.BaseKnowListFragment;
import com.mirivel.wowo.android.know.fragment.QuestFragment;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class TagDetailActivity extends BaseNetActivity implements View.OnClickListener, LoadMoreAdapter.OnItemClickListen, BaseKnowListFragment.OnCanRefresh {

    /**
     * Does nothing for a null tag; otherwise opens the screen with the tag's id and name and a
     * fixed tier type of "3".
     */
    public static void toNative(Context context, KnowBean.Tags tag) {
        if (tag != null) {
            toNative(context, tag.getSpId(), tag.getName(), "3");
        }
    }

    /**
     * Same as the tag overload but for a class bean, using its params id and show name, and
     * likewise ignoring null.
     */
    public static void toNative(Context context, ProfessionalClassBean professionalClassBean) {
        if (professionalClassBean != null) {
            toNative(context, professionalClassBean.getParamsId(), professionalClassBean.getShowName(), "3");
        }
    }

    /**
     * Every launch goes through here; onCreate reads the three extras back under the same keys.
     */
    public static void toNative(Context context, String id, String name, String tierType) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("tierType", tierType);
        context.startActivity(intent);
    }

    private ImageView mReturnIv;
    private CollapsingToolbarLayout mToolbarLayout;
    private ViewPager mViewPager;
    private View indicator_line;
    private SimpleLoadAdapter<ProfessionalClassBean, Holder> mAdapter;


    private String mId;
    private String mName;
    private String mTierType;

    /**
     * Latest app bar state, null until the listener first reports one; OnCanRefresh reads it.
     */
    private AppBarStateChangeListener.State mAppBarState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_detail);

        // The extras are read before initView and setUpViewPager, which both use them: mName for
        // the title, mId and mTierType for the fragments and the request.
        mId = getIntentStringValue("id");
        mName = getIntentStringValue("name");
        mTierType = getIntentStringValue("tierType");

        initView();
        setUpViewPager();

        // Loads the related classes for the grid; handleMessage fills mAdapter when the result
        // arrives under REQ_GET_PROFESSIONAL_CLASS.
        doHttpRequest(RequestManage.newGetProfessionalReq(this, mId, mTierType));
    }

    private void setUpViewPager() {
        ArrayList<BaseKnowListFragment> fragments = new ArrayList<>();
        // Titles pair with fragments by index, so both lists must keep the same order and length.
        String[] titles = {"热门", "最新", "秒答"};
        fragments.add(AnswerFragment.newInstance(mId, mTierType, "3"));
        fragments.add(AnswerFragment.newInstance(mId, mTierType, "1"));
        fragments.add(QuestFragment.newInstance(mId, mTierType, "1"));

        // Each page asks this activity, through OnCanRefresh, whether it may refresh.
        for (BaseKnowListFragment fragment : fragments) {
            fragment.setOnCanRefresh(this);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(adapter);
        initTabIndicator(fragments, titles, mViewPager);
    }

    private void initView() {
        indicator_line = findViewById(R.id.indicator_line);
        mReturnIv = (ImageView) findViewById(R.id.back_iv);
        mReturnIv.setOnClickListener(this);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        mToolbarLayout.setTitle(mName);
        mToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        mToolbarLayout.setExpandedTitleColor(Color.WHITE);

        final AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                // Only the fully expanded and fully collapsed states swap the back icon; any other
                // state keeps the current icon but is still stored below.
                switch (state) {
                    case EXPANDED:
                        mReturnIv.setImageResource(R.drawable.ic_back_while);
                        break;
                    case COLLAPSED:
                        mReturnIv.setImageResource(R.drawable.ic_while_back);
                        break;
                }
                mAppBarState = state;
            }
        });



        RecyclerView mRecyclerTag = (RecyclerView) findViewById(R.id.recycler_view);
        // Three rows laid out horizontally, so tags flow across the rows and the grid scrolls
        // sideways.
        mRecyclerTag.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));

        // The adapter is given Holder's class and its constructor parameter types, Context and
        // ViewGroup, which must stay in step with Holder's constructor.
        mAdapter = new SimpleLoadAdapter<ProfessionalClassBean, Holder>(this, null, Holder.class, Context.class, ViewGroup.class);
        mAdapter.setOnItemClick(this);
        // The grid is filled by the single related-class request, so no load-more footer is shown.
        mAdapter.setShowLoadMore(false);
        mRecyclerTag.setAdapter(mAdapter);
    }



    private void initTabIndicator(final ArrayList<BaseKnowListFragment> fragments, final String[] titles, final ViewPager viewPager) {
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.tab_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.getPaint().setFakeBoldText(true);
                // Unselected titles shrink to 0.61 of their size and grow to full size as they
                // become selected, along with the colour change.
                titleView.setMinScale(0.61f);
                titleView.setNormalColor(Color.parseColor("#8E8E8F"));
                titleView.setSelectedColor(Color.parseColor("#2C2D25"));
                titleView.setTextSize(21);
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn beneath the titles.
                return null;
            }
        });

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected Object parseJson(int reqAction, String ret) {

        // Only the related-class response is parsed into beans; any other action's body is passed
        // on as the raw string.
        switch (reqAction) {
            case RequestAction.REQ_GET_PROFESSIONAL_CLASS:
                return JSON.parseArray(ret, ProfessionalClassBean.class);

            default:
                break;
        }

        return ret;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {

            case RequestAction.REQ_GET_PROFESSIONAL_CLASS: {
                List<ProfessionalClassBean> data = (List<ProfessionalClassBean>) msg.obj;
                // Replaces the grid's contents with the new list rather than appending to it.
                mAdapter.reSetAndNotifyDatas(data);
                break;
            }

        }
    }



    @Override
    protected void onNotifyToast(int reqAction, String msg) {
        // Toasts for the related-class request are swallowed, so notices for that request stay
        // silent; other actions keep the base behaviour.
        switch (reqAction) {
            case RequestAction.REQ_GET_PROFESSIONAL_CLASS:
                break;

            default:
                super.onNotifyToast(reqAction, msg);
                break;
        }
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void onCompleted(int reqAction) {
        super.onCompleted(reqAction);

        switch (reqAction) {
            case RequestAction.REQ_GET_PROFESSIONAL_CLASS: {
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_iv:
                finish();
                break;



        }
    }

    /**
     * Opens this same screen for the tapped related tag, through the bean overload with tier type
     * "3".
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        ProfessionalClassBean item = mAdapter.getItem(position);
        if (item != null) {
            toNative(this, item);
        }
    }


    /**
     * Public and static, so the adapter can construct it without an enclosing activity instance.
     */
    public static class Holder extends BaseHolder<ProfessionalClassBean> {

        private TextView tagTv;

        public Holder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_know_tag_detail);
        }

        @Override
        public void initView(View itemView) {
            // The item's root view is used as the label, so adapter_know_tag_detail must have a
            // TextView as its root or this cast throws.
            tagTv = (TextView) itemView;
        }

        @Override
        public void bindView(ProfessionalClassBean item) {

            tagTv.setText(item.getShowName());
        }
    }


    @Override
    public boolean OnCanRefresh() {
        // Refresh is allowed only when the header is fully expanded; before the first state
        // callback mAppBarState is null and this returns false.
        return mAppBarState == AppBarStateChangeListener.State.EXPANDED;
    }
}
