/*
 * Hosts a two-page composer for a new question, one page backed by NewTextQuestionFragment and one
 * by NewVideoQuestionFragment, with a MagicIndicator tab strip bound to the ViewPager. Tapping the
 * send view hands the work to whichever page is showing by calling onNewQuestion on it through the
 * NewQuestion interface, so each fragment does its own sending.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.fragment.NewTextQuestionFragment;
import com.mirivel.wowo.android.know.fragment.NewVideoQuestionFragment;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.base.BaseNetFragment;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class NewQuestionActivity extends LifeActivity implements View.OnClickListener {

    /**
     * Opens the screen with no extras; everything it shows is built in initView.
     */
    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, NewQuestionActivity.class);
    }

    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private TextView mSendTv;

    /**
     * Page fragments in tab order; the same list feeds the pager adapter, the tab count and
     * onClick's lookup by current item, so its indexes must stay aligned with titleNames.
     */
    private List<BaseNetFragment> mFragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhileMode();
        setContentView(R.layout.activity_know_new_question);

        initView();
    }




    private void initView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mSendTv = (TextView) findViewById(R.id.send_tv);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mSendTv.setOnClickListener(this);

        mFragments = new ArrayList<>();
        mFragments.add(new NewTextQuestionFragment());
        mFragments.add(new NewVideoQuestionFragment());

        // Titles are paired with fragments by index, one title per page.
        List<String> titleNames = new ArrayList<>();
        titleNames.add("文字");
        titleNames.add("视频");

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, titleNames));

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titleNames.get(index));

                // A minimum scale of 1 keeps unselected titles at full size, so only the colour
                // changes between the normal and selected states.
                titleView.setMinScale(1);
                titleView.setNormalColor(Color.parseColor("#7E7E7E"));
                titleView.setSelectedColor(Color.parseColor("#2C2D25"));
                titleView.setTextSize(16);
                // Tapping a title jumps the pager to that page; index is the tab's position, which
                // equals the fragment's position in mFragments.
                titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator under the titles.
                return null;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the tab strip, so the
        // highlighted title follows swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        if (mFragments.size() == 3) {
            mViewPager.setCurrentItem(1);
        }
    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_tv) {
            // The current pager position indexes mFragments directly; the fragment found must
            // implement NewQuestion, otherwise the cast below throws ClassCastException.
            BaseNetFragment itemAt = mFragments.get(mViewPager.getCurrentItem());
            if (itemAt != null) {
                ((NewQuestion)itemAt).onNewQuestion();
            }
        }
    }

    /**
     * Contract for question pages that can submit themselves when the send view is tapped.
     */
    public interface NewQuestion {
        void onNewQuestion();
    }

}
