/*
 * Base screen with a header image, a sticky block holding tabs, and a ViewPager of StickyFragment
 * pages; scrolling a page slides the sticky block up and fades in the title bar color. onCreate
 * finds the views by ids the subclass supplies, wires the pager and picks a color scheme from
 * getSex. Every fragment gets one shared StickyScrollCallBack that forwards its scroll offset to
 * processStickyTranslateY. Heights are measured in onWindowFocusChanged, after layout, and the
 * fragments are then told to set up their sticky views.
 */
package com.mirivel.wowo.ui.stickyview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.StickyFragment;
import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

public abstract class StickyActivity extends BaseNetActivity {

    /**
     * RGB triples for the title bar fade; alpha is computed separately in processStickyTranslateY.
     */
    protected final int[] BOY_COLORS = new int[]{74, 144, 226};
    protected final int[] GIRL_COLORS = new int[]{238, 133, 225};
    protected final int[] TOP_COLORS = new int[]{253, 221, 0};
    /**
     * Points at one of the three triples, chosen in onCreate from getSex.
     */
    protected int[] mCurrentColors;


    protected abstract int findBackImgId();

    protected abstract int findTitleBarId();

    protected abstract int findStickyId();

    protected abstract int findViewPagerId();

    protected abstract int findSmartTabLayoutId();

    protected abstract StickyFragment[] initFragments();

    protected abstract String[] initFragName();

    protected abstract String getSex();

    public abstract String[] getImgUrls();

    public abstract RequestBean getImgUrlRequestBean();

    public abstract int getStickyHeight();

    public abstract int getStickyTotalHeight();

    protected abstract int getToSmartTabHeight();

    protected View mStickyView;
    protected ViewPager mViewPager;
    protected TabLayout mSmartTabLayout;
    protected ImageView mBackImg;
    protected View mTitleBarView;
    protected int mTitleBgColor;
    private TabChangeListen mTabChangeListen;
    protected StickyFragment[] mFrags;
    protected String[] mFragNames;
    protected StickyScrollCallBack scrollListener;
    /**
     * These heights stay zero until onWindowFocusChanged measures them.
     */
    protected int mBackImgHeight;
    public int mToSmartTabHeight;
    public int mToViewpagerHeight;
    protected View mStateView;

    /**
     * Last offset applied, so a repeated identical offset skips the color and translation work.
     */
    protected int lastProcessStickyTranslateY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The result decides whether the title bar below is made taller by the status bar height.
        boolean translucent = setTranslucentState();
        super.onCreate(savedInstanceState);

        mStickyView = findViewById(findStickyId());
        mViewPager = (ViewPager) findViewById(findViewPagerId());
        mSmartTabLayout = (TabLayout) findViewById(findSmartTabLayoutId());
        mBackImg = (ImageView) findViewById(findBackImgId());
        mTitleBarView = findViewById(findTitleBarId());

        // The title bar starts transparent; processStickyTranslateY raises its alpha as the
        // content scrolls.
        mTitleBarView.setBackgroundColor(getResources().getColor(R.color.lucency));

        if (translucent) {
            //状态栏透明时，TitleBar的高度需要加上状态栏的高度
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.top_Layout_height) + (statusBarHeight == -1 ? DisplayUtil.dip2px(this, 20) : statusBarHeight));
            mTitleBarView.setLayoutParams(layoutParams);
        }

        setUpViewpager();
        // "0" picks the boy palette, "1" the girl palette, and any other value, null included, the
        // top palette.
        if ("0".equals(getSex())) {
            mTitleBgColor = getResources().getColor(R.color.burlywood);
            mCurrentColors = BOY_COLORS;
        } else if ("1".equals(getSex())) {
            mTitleBgColor = getResources().getColor(R.color.lightpink);
            mCurrentColors = GIRL_COLORS;
        } else {
            mTitleBgColor = getResources().getColor(R.color.top_title_color);
            mCurrentColors = TOP_COLORS;
        }

        setWindowStatusBarColor(mTitleBgColor);
        mBackImg.setBackgroundColor(mTitleBgColor);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change but measures only while either height is still zero, so
        // a zero measurement is retried on the next focus change.
        if (mToSmartTabHeight != 0 && mToViewpagerHeight != 0) {
            return;
        }

        // Views report a height of 0 before layout, which is why these reads wait for window
        // focus; mBackImgHeight sets the range of the title bar fade.
        mBackImgHeight = mBackImg.getHeight();
        mToViewpagerHeight = mStickyView.getHeight();
        mToSmartTabHeight = getToSmartTabHeight();

        LogUtils.v(getTAG(), "->1:" + mToSmartTabHeight + "->2:" + mToViewpagerHeight);

        // Each fragment sets up its sticky view only after the heights above are stored.
        for (StickyFragment frg : mFrags) {
            frg.setUpStickyView();
        }
    }

    private void setUpViewpager() {
        // One callback shared by every fragment: each page reports its scroll offset through it,
        // and it also exposes the pager's current index.
        scrollListener = new StickyScrollCallBack() {
            @Override
            public void onScrollChanged(int i) {
                processStickyTranslateY(i);
            }

            @Override
            public int getCurrentViewpagerItem() {
                return mViewPager.getCurrentItem();
            }
        };

        mFragNames = initFragName();
        mFrags = initFragments();
        // Each fragment gets the callback before the adapter is attached.
        for (StickyFragment frg : mFrags) {
            frg.setScrollCallBack(scrollListener);
        }

        // The adapter serves the fixed fragment array by position, with titles taken from
        // mFragNames at the same index.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFrags[position];
            }

            @Override
            public int getCount() {
                return mFrags.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragNames[position];
            }

            // 不销毁页面
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
        mTabChangeListen = new TabChangeListen();

        mSmartTabLayout.setOnTabSelectedListener(mTabChangeListen);

    }


    class TabChangeListen extends ViewPager.SimpleOnPageChangeListener implements TabLayout.OnTabSelectedListener {

        /**
         * Reads the sticky height of the page the pager currently shows and pushes it to every
         * fragment, the current one included, so all pages share one header position.
         */
        void setStickyH() {
            int currentIndex = mViewPager.getCurrentItem();
            int stickyH = mFrags[currentIndex].getStickyHeight();

            for (StickyFragment item : mFrags) {
                item.setStickyH(stickyH);
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.isSelected()) {
                setStickyH();
            }
        }


        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    }

    /**
     * Maps a scroll offset i (0 at rest, negative as content moves up) to the title bar alpha and
     * the sticky translation. Example: with mBackImgHeight 300 and i = -150, abs is 150, alpha is
     * 150 / 300 * 255 = 127 after the int cast, and the sticky view moves up 150px.
     */
    private void processStickyTranslateY(int i) {
        // Integer.MIN_VALUE is ignored entirely.
        if (i == Integer.MIN_VALUE) {
            return;
        }
        if (i == lastProcessStickyTranslateY) {
            return;
        }

        // A positive i gives abs ≤ 0 and a fully transparent bar.
        int abs = -i;
        if (abs <= 0) {
            mTitleBarView.setBackgroundColor(Color.argb(0, mCurrentColors[0], mCurrentColors[1], mCurrentColors[2]));
        } else if (abs > 0 && abs <= mBackImgHeight) {
            mTitleBarView.setBackgroundColor(Color.argb((int) (abs / (float) mBackImgHeight * 255),
                    mCurrentColors[0], mCurrentColors[1], mCurrentColors[2]));
        } else {
            // Once scrolled past the header image height, the bar is opaque.
            mTitleBarView.setBackgroundColor(Color.argb(255, mCurrentColors[0], mCurrentColors[1], mCurrentColors[2]));
        }

        lastProcessStickyTranslateY = i;
        // Translation uses i directly; StickyGridView clamps what it sends to -stickyHeight, which
        // bounds how far the block moves.
        mStickyView.setTranslationY(i);
    }
}
