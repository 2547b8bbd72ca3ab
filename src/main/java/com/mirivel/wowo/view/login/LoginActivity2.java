/*
 * Hosts the phone-code and password login pages as two swipeable tabs under a triangle-marked
 * title strip, with the window drawn under a transparent status bar. onCreate reads an integer
 * "action" extra. QQ and WeChat actions are handed to attemptLoginByQQOrWeiChat and then cleared,
 * so the pages are built as for ACTION_NONE. Any other action is passed to both LoginFragment
 * pages, and ACTION_ADD_ACCOUNT also opens the password tab first. finish() adds a vertical exit
 * animation once mLoginFinish is set or when the intent marks a non-normal entry.
 */
package com.mirivel.wowo.view.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.fragment.LoginFragment;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@Deprecated
public class LoginActivity2 extends BaseLoginActivity {
    public static final int ACTION_NONE = -1;
    public static final int ACTION_ADD_ACCOUNT = 10;
    public static final int ACTION_QQ_LOGIN = 70;
    public static final int ACTION_WEI_CHAT_LOGIN = 71;
    /**
     * Checked by finish() to decide whether the exit animation plays; nothing in this class sets
     * it.
     */
    public boolean mLoginFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透视状态栏
        boolean isAdjusted = false;
        // On API 21 and later the content is laid out under a transparent status bar, and
        // isAdjusted records this so setTopY() later pushes the back button below that bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            isAdjusted = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aactivity_login2);
        int action = getIntent().getIntExtra("action", ACTION_NONE);
        // For 70 or 71 the third-party login starts at once and action becomes ACTION_NONE, so the
        // fragments get -1 and the default first tab stays selected.
        if (action != ACTION_NONE && (action == ACTION_QQ_LOGIN || action == ACTION_WEI_CHAT_LOGIN)) {
            attemptLoginByQQOrWeiChat(action);
            action = ACTION_NONE;
        }
        initView(action);
        if (isAdjusted) {
            setTopY();
        }
    }

    /**
     * The third argument is false only for ACTION_ADD_ACCOUNT, e.g. 10 passes false while -1 or 70
     * pass true.
     */
    public static void toNative4Login(Context context, int requestCode) {
        PhoneLoginActivity.toNative(context, requestCode, requestCode != ACTION_ADD_ACCOUNT);
    }

    /**
     * 状态栏适配
     */
    public void setTopY() {
        // The status bar height is added to the existing top margin rather than replacing it. This
        // only keeps the button clear of the bar if the method runs once, as onCreate does.
        View backTv = findViewById(R.id.back_iv);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backTv.getLayoutParams();
        if (layoutParams == null) {
            ToastUtil.refreshToast("params is null");
            return;
        }
        int statusBar = DisplayUtil.getStatusBarHeight(this);
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBar, layoutParams.rightMargin, layoutParams.bottomMargin);
        backTv.setLayoutParams(layoutParams);
    }

    private void initView(int action) {
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Index 0 is phone login and index 1 is password login. The title strip, the click handler
        // and the fragments array below all rely on this order.
        final String[] titleArr = {getString(R.string.login_by_phone), getString(R.string.login_by_psd)};
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles over the full width of the strip.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleArr.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titleArr[i]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setTextSize(16f);
                // Tapping a title switches the pager to the same index, because titleArr and the
                // fragments share their order.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(i));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator triangularPagerIndicator = new TriangularPagerIndicator(context, 0, 16, 10);
                triangularPagerIndicator.setLineColor(Color.WHITE);
                return triangularPagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The titles sit in a LinearLayout container, so a middle divider drawable can be placed
        // between the two of them.
        LinearLayout navigatorLayout = commonNavigator.getTitleContainer();
        navigatorLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        navigatorLayout.setDividerPadding(UIUtil.dip2px(this, 24));
        navigatorLayout.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // The bind keeps the indicator's selection and triangle position in step with pager
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Both pages get the same action and differ only in the boolean: true for the phone tab
        // and false for the password tab.
        Fragment[] fragments = {LoginFragment.newInstance(true, action), LoginFragment.newInstance(false, action)};
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titleArr);
        viewPager.setAdapter(mAdapter);
        // Add-account entry opens the password tab (index 1) instead of the phone tab.
        if (action == ACTION_ADD_ACCOUNT) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    /**
     * 登录完成或非普通进入时带退出动画
     */
    @Override
    public void finish() {
        // The extra defaults to true, so a missing extra counts as normal entry and gets the plain
        // finish. The pending transition is set after super.finish() so that it applies to this
        // exit.
        if (mLoginFinish || !getIntent().getBooleanExtra("intent_income_type_normal", true)) {
            super.finish();
            overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
        } else {
            super.finish();
        }
    }
}
