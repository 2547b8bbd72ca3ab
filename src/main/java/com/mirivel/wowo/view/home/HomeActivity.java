/*
 * Runs the app's main screen from the bottom tab bar. selectTab keeps mCurrentTab, the tab
 * highlight and the visible container in step. It also tells the leaving page and the arriving
 * page through onPauseToUser and onResumeToUser. The home and message tabs each hold a ViewPager
 * of fixed fragments with a MagicIndicator title bar, and their AppBarLayout state decides
 * onCanPullRefresh. The other three tabs share one container, where each fragment is added on
 * first use and then only hidden or shown. Login events go to every page that implements
 * INewInstance, and push extras are read once in onCreate or onNewIntent.
 */
package com.mirivel.wowo.view.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.callback.OnResumePauseChangeAdapter;
import com.mirivel.wowo.android.chat.frag.TCNotifyFragment;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.contact.view.ContactTabFragment;
import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.android.home.fragment.FocusFragment;
import com.mirivel.wowo.android.home.fragment.KnowledgeRaysFragment;
import com.mirivel.wowo.android.home.fragment.MineFragment2;
import com.mirivel.wowo.android.home.fragment.MySchoolFragment;
import com.mirivel.wowo.android.home.fragment.MySpaceStationFragment;
import com.mirivel.wowo.android.home.fragment.RecommendFragment;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.home.fragment.UpYouthFragment;
import com.mirivel.wowo.android.services.RemindOpenPushJob;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.task.view.TaskInvitationActivity;
import com.mirivel.wowo.android.update.view.CheckNewVSActivity;
import com.mirivel.wowo.fragment.TimeChineTabFragment;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.task.SubmitDetailActivity;

import java.util.ArrayList;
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
 * 主页面：底部页签 首页 | 时光机 | ＋(发布) | 空间站 | 消息 | 我的。
 * The home tab pages the space-content feeds (推荐, 关注, 学校, up青年, 知识射线) and the message tab the
 * notifications (通知, 获赞) and the contacts under a tab bar that scrolls away with the lists; pulling
 * to refresh is allowed only while that bar is fully shown. Login changes ("login_change_action")
 * and the IM login ("imLoginSuccess") are passed on to every tab page. Pushes the splash did not
 * open itself arrive here with the launching intent.
 */
public class HomeActivity extends CheckNewVSActivity implements OnTabBarOffChange,
        LoginChangeReceiver.OnLoginChange, View.OnClickListener {

    /**
     * Indexes into mTabViews, in the order initView fills it; the publish button has no index, so
     * the station is 2 although it sits after that button.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_TIME_MACHINE = 1;
    public static final int TAB_SPACE_STATION = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MINE = 4;

    /**
     * Two backs within this time leave the app.
     */
    private static final long EXIT_INTERVAL = 2000;

    /**
     * Containers toggled by selectTab; mSinglePage hosts the fragments of the tabs that have no
     * pager.
     */
    private View mHomePage;
    private View mMessagePage;
    private View mSinglePage;
    private ViewPager mHomePager;
    private ViewPager mMessagePager;
    /**
     * Both start expanded, so pulling to refresh is allowed before any offset callback arrives.
     */
    private AppBarStateChangeListener.State mHomeAppBarState = AppBarStateChangeListener.State.EXPANDED;
    private AppBarStateChangeListener.State mMessageAppBarState = AppBarStateChangeListener.State.EXPANDED;

    /**
     * Filled once in initView; their order is the pager page order, and getShownFragment indexes
     * them with the pager's current item.
     */
    private final List<BaseNetFragment> mHomeFragments = new ArrayList<>();
    private final List<BaseNetFragment> mMessageFragments = new ArrayList<>();
    private TimeChineTabFragment mTimeChineTabFragment;
    private MySpaceStationFragment mSpaceStationFragment;
    private MineFragment2 mMineFragment;

    private TextView[] mTabViews;
    /**
     * No tab at start, so the first selectTab(TAB_HOME) is not taken as a repeat tap and finds no
     * previous page to pause.
     */
    private int mCurrentTab = -1;
    /**
     * Zero makes the first back press always show the exit tip.
     */
    private long mLastBackTime = 0;
    private RemindOpenPushJob mRemindOpenPushJob;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mImLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The IM session is new: unread notifications are recorded from its messages.
            MsgUnReadMgr.get();
            // The IM event reaches the same pages as an app login change.
            dispatchLoginChange(INewInstance.Event.IM);
        }
    };

    /**
     * Back to the home screen, closing every page above it.
     */
    public static void goBackHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // When an instance is already in the task, the pages above it are closed and this instance
        // receives the intent in onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // A start from a context that is not an Activity needs its own task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab pages are always built anew: fragments restored by the system would not be the
        // ones the tabs and the login dispatch hold.
        super.onCreate(null);
        setContentView(R.layout.feata_activity_home);
        // QQ and WeChat login from the mine tab return through onActivityResult.
        useUMengShare();
        registerLoginChangeListen(this);
        IntentFilter imFilter = new IntentFilter("imLoginSuccess");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out of
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mImLoginReceiver, imFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mImLoginReceiver, imFilter);
        }

        initView();
        // The home tab is selected before handleIntent, so a notification push then switches from
        // home to the message tab.
        selectTab(TAB_HOME);

        // Only an app login without an IM session starts the IM login here; its success comes back
        // through mImLoginReceiver.
        if (Utils.isLogin(this) && !Utils.isLoginIm()) {
            Utils.loginIM(MeiApplication.getContext());
        }
        mRemindOpenPushJob = new RemindOpenPushJob(true);
        // The job runs once here; onResume forwards to it and onDestroy cancels it.
        mRemindOpenPushJob.run();

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored as the activity's intent so that getIntent returns the latest one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void initView() {
        mHomePage = findViewById(R.id.home_page_cl);
        mMessagePage = findViewById(R.id.home_msg_cl);
        mSinglePage = findViewById(R.id.home_single_page);

        // The order must follow the TAB_ constants, since selectTab highlights the view whose
        // index equals the tab.
        mTabViews = new TextView[]{
                findViewById(R.id.home_tab_home),
                findViewById(R.id.home_tab_time_machine),
                findViewById(R.id.home_tab_space_station),
                findViewById(R.id.home_tab_message),
                findViewById(R.id.home_tab_mine)};
        // All five tabs share onClick, which maps the view id back to a tab.
        for (TextView tabView : mTabViews) {
            tabView.setOnClickListener(this);
        }
        findViewById(R.id.home_tab_publish).setOnClickListener(this);

        // 首页
        mHomeFragments.add(RecommendFragment.newInstance().setOnTabBarOffChange(this));
        // Each feed page, here and above, asks this activity through OnTabBarOffChange whether it
        // may pull to refresh.
        mHomeFragments.add(FocusFragment.newInstance(SpaceContentListFragment.TYPE_FOCUS).setOnTabBarOffChange(this));
        mHomeFragments.add(MySchoolFragment.newInstance().setOnTabBarOffChange(this));
        mHomeFragments.add(UpYouthFragment.newInstance().setOnTabBarOffChange(this));
        mHomeFragments.add(KnowledgeRaysFragment.newInstance().setOnTabBarOffChange(this));
        // Titles are matched to pages by index, both in the adapter and in the navigator.
        String[] homeTitles = {getString(R.string.home_page_recommend), getString(R.string.home_page_focus),
                getString(R.string.home_page_school), getString(R.string.home_page_up_youth),
                getString(R.string.home_page_knowledge_rays)};
        mHomePager = findViewById(R.id.home_page_pager);
        initPager(mHomePager, (MagicIndicator) findViewById(R.id.home_page_indicator), mHomeFragments, homeTitles);
        ((AppBarLayout) findViewById(R.id.home_page_appbar)).addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // Only the latest state is kept; onCanPullRefresh reads it when a page asks.
                mHomeAppBarState = state;
            }
        });

        // 消息
        mMessageFragments.add(TCNotifyFragment.newInstance(TCNotifyFragment.TYPE_NOTIFY).setOnTabBarOffChange(this));
        mMessageFragments.add(TCNotifyFragment.newInstance(TCNotifyFragment.TYPE_GET_LIKE).setOnTabBarOffChange(this));
        // Unlike the two notify pages, the contact page gets no OnTabBarOffChange.
        mMessageFragments.add(new ContactTabFragment());
        String[] messageTitles = {getString(R.string.home_msg_notify), getString(R.string.home_msg_like),
                getString(R.string.home_msg_contact)};
        mMessagePager = findViewById(R.id.home_msg_pager);
        initPager(mMessagePager, (MagicIndicator) findViewById(R.id.home_msg_indicator), mMessageFragments, messageTitles);
        ((AppBarLayout) findViewById(R.id.home_msg_appbar)).addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                mMessageAppBarState = state;
            }
        });
    }

    private void initPager(final ViewPager pager, MagicIndicator indicator, final List<BaseNetFragment> fragments, final String[] titles) {
        // The adapter copies the list, while this activity keeps its own list for getShownFragment
        // and the login dispatch; both lists hold the same fragment objects.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Every page stays attached, so login changes reach pages that are not on screen.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new OnResumePauseChangeAdapter<>(pager.getCurrentItem(), fragments));

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the page list, so titles must hold at least as many
                // entries.
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                // A minimum scale of 1 keeps the title size fixed, so the selected title differs
                // only by its color.
                titleView.setMinScale(1f);
                titleView.setNormalColor(0xFF7E7E7E);
                titleView.setSelectedColor(0xFF2C2D25);
                titleView.setTextSize(16);
                // Tapping a title moves the pager; ViewPagerHelper.bind below makes the indicator
                // follow swipes.
                titleView.setOnClickListener(v -> pager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context, 20, 4);
                lineIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                lineIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                lineIndicator.setYOffset(UIUtil.dip2px(context, 4));
                lineIndicator.setColors(0xFFF6E24B);
                return lineIndicator;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, pager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_home:
                selectTab(TAB_HOME);
                break;
            case R.id.home_tab_time_machine:
                selectTab(TAB_TIME_MACHINE);
                break;
            case R.id.home_tab_space_station:
                selectTab(TAB_SPACE_STATION);
                break;
            case R.id.home_tab_message:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.home_tab_mine:
                selectTab(TAB_MINE);
                break;
            case R.id.home_tab_publish:
                // Started from here, publishing goes on to the station's home page.
                PublishShowActivity.toNative(this, (PublishShowBean) null, PublishShowActivity.MODE_CREATE_NEW);
                break;
        }
    }

    /**
     * Shows a bottom tab; its page is told it is shown and the previous one that it is hidden.
     */
    public void selectTab(int tab) {
        // A tap on the tab already shown has an effect only on the time machine.
        if (tab == mCurrentTab) {
            // Tapping the time machine again brings its list to the top and refreshes it.
            if (tab == TAB_TIME_MACHINE && mTimeChineTabFragment != null) {
                mTimeChineTabFragment.onBackPressed(false);
            }
            return;
        }
        // The leaving page is looked up before mCurrentTab changes, because getShownFragment reads
        // mCurrentTab.
        BaseNetFragment last = getShownFragment();
        if (hasView(last)) {
            last.onPauseToUser();
        }
        // Set before showSinglePage and the second getShownFragment, since both go by the new tab.
        mCurrentTab = tab;
        for (int i = 0; i < mTabViews.length; i++) {
            // The colors match the pager title bars: dark for the selected tab, grey for the rest.
            mTabViews[i].setSelected(i == tab);
            mTabViews[i].setTextColor(i == tab ? 0xFF2C2D25 : 0xFF7E7E7E);
        }
        // Exactly one of the three containers is visible: home, messages, or the single-page
        // container for the other tabs.
        mHomePage.setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);
        mMessagePage.setVisibility(tab == TAB_MESSAGE ? View.VISIBLE : View.GONE);
        mSinglePage.setVisibility(tab == TAB_HOME || tab == TAB_MESSAGE ? View.GONE : View.VISIBLE);
        // Called on every switch, so going to home or messages also hides whichever single
        // fragment was shown.
        showSinglePage(tab);
        // Right after a first add the transaction has not run yet, so that page has no view and
        // gets no call here.
        BaseNetFragment shown = getShownFragment();
        if (hasView(shown)) {
            shown.onResumeToUser();
        }
    }

    /**
     * A page is told about being shown or hidden only once its view exists; a page made later
     * starts shown.
     */
    private boolean hasView(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getView() != null;
    }

    /**
     * The time machine, the stations and the mine tab are single fragments, made when first shown
     * and then only hidden and shown again.
     */
    private void showSinglePage(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All added single fragments are hidden first, and only the target is then shown or added;
        // for example, going from mine to the station hides mine and adds the station on first
        // use.
        hideIfAdded(transaction, mTimeChineTabFragment);
        hideIfAdded(transaction, mSpaceStationFragment);
        hideIfAdded(transaction, mMineFragment);
        Fragment target = null;
        switch (tab) {
            case TAB_TIME_MACHINE:
                if (mTimeChineTabFragment == null) {
                    mTimeChineTabFragment = new TimeChineTabFragment();
                }
                target = mTimeChineTabFragment;
                break;
            case TAB_SPACE_STATION:
                if (mSpaceStationFragment == null) {
                    mSpaceStationFragment = new MySpaceStationFragment();
                }
                target = mSpaceStationFragment;
                break;
            case TAB_MINE:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment2();
                }
                target = mMineFragment;
                break;
        }
        if (target != null) {
            if (target.isAdded()) {
                transaction.show(target);
            } else {
                // Added only once; later selections reach the isAdded branch and just show it.
                transaction.add(R.id.home_single_page, target);
            }
        }
        // Does not throw when the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A fragment that was never added is left out, since only added fragments can be hidden.
     */
    private void hideIfAdded(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            transaction.hide(fragment);
        }
    }

    /**
     * The page on screen: the current page of a pager tab, or the single fragment of the tab.
     */
    private BaseNetFragment getShownFragment() {
        // Before any tab is chosen, mCurrentTab is -1 and the default case gives null.
        switch (mCurrentTab) {
            case TAB_HOME:
                // The pager's current item indexes the same list the adapter was built from.
                return mHomeFragments.get(mHomePager.getCurrentItem());
            case TAB_MESSAGE:
                return mMessageFragments.get(mMessagePager.getCurrentItem());
            case TAB_TIME_MACHINE:
                return mTimeChineTabFragment;
            case TAB_SPACE_STATION:
                return mSpaceStationFragment;
            case TAB_MINE:
                return mMineFragment;
            default:
                return null;
        }
    }

    @Override
    public boolean onCanPullRefresh() {
        // Every tab other than messages answers from the home bar's state.
        AppBarStateChangeListener.State state = mCurrentTab == TAB_MESSAGE ? mMessageAppBarState : mHomeAppBarState;
        return state == AppBarStateChangeListener.State.EXPANDED;
    }

    @Override
    public void onLoginChange(Intent intent) {
        // A plain login change carries no event.
        INewInstance.Event event = (INewInstance.Event) intent.getSerializableExtra("Event");
        dispatchLoginChange(event);
    }

    private void dispatchLoginChange(INewInstance.Event event) {
        List<Fragment> pages = new ArrayList<>();
        pages.addAll(mHomeFragments);
        pages.addAll(mMessageFragments);
        // Single fragments stay null until their tab is first shown; instanceof below is false for
        // null, so they are skipped.
        pages.add(mTimeChineTabFragment);
        pages.add(mSpaceStationFragment);
        pages.add(mMineFragment);
        for (Fragment page : pages) {
            if (page instanceof INewInstance) {
                ((INewInstance) page).onLoginChange(event);
            }
        }
    }

    /**
     * Pushes the splash did not open itself: the notifications go to the message tab, chats, the
     * coin purse, submitted tasks and invitation rewards to their pages. A task id opens the task.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // actions stays null when neither extra exists, and then only the task_id check below can
        // act.
        String[] actions = null;
        // An intent with pushType already holds the array; otherwise the extraMap string goes
        // through PushUtils.handlePush.
        if (intent.hasExtra("pushType")) {
            actions = intent.getStringArrayExtra("pushType");
        } else if (intent.hasExtra("extraMap")) {
            actions = PushUtils.handlePush(intent.getStringExtra("extraMap"));
        }
        // The first entry is the push type and the second, when present, an id; a null type is
        // excluded because a switch on a null String throws NullPointerException.
        if (actions != null && actions.length > 0 && actions[0] != null) {
            // A one-element array leaves id null.
            String id = actions.length > 1 ? actions[1] : null;
            switch (actions[0]) {
                case PushUtils.TYPE_TC_NOTIFY:
                    selectTab(TAB_MESSAGE);
                    // Page 0 of the message pager is the notification list.
                    mMessagePager.setCurrentItem(0);
                    break;
                case PushUtils.TYPE_SINGLE_CHAT:
                    // A chat push without an id opens nothing.
                    if (!TextUtils.isEmpty(id)) {
                        PushUtils.openSingleChat(this, id);
                    }
                    break;
                case PushUtils.TYPE_COIN_PURSE:
                    // A fixed conversation id is used rather than one from the push.
                    PushUtils.openSingleChat(this, "coin_purse");
                    break;
                case PushUtils.TYPE_SUBMIT_TASK_DETA:
                    // id may be null here when the push carried only a type.
                    PushUtils.viewActivity(this, SubmitDetailActivity.INTENT_ID, id, SubmitDetailActivity.class);
                    break;
                case PushUtils.TYPE_INVITE_WARD:
                    TaskInvitationActivity.toNative(this, 0);
                    break;
            }
        }
        // Checked apart from the push type, so one intent may open both a push page and a task.
        String taskId = intent.getStringExtra("task_id");
        if (!TextUtils.isEmpty(taskId)) {
            PushUtils.viewTask(this, taskId);
        }
        // Handled once: a later recreation with this intent does not open the pages again.
        intent.removeExtra("pushType");
        intent.removeExtra("extraMap");
        intent.removeExtra("task_id");
    }

    /**
     * The splash defers an optional update (marking the check time "-1"); it is offered here.
     */
    @Override
    protected boolean canCheckVS() {
        // A missing value, or any stored value other than "-1", means no check here.
        return "-1".equals(SharePreferenceUtil.getString(this, "common_recently_check_new_vs_time"));
    }

    @Override
    protected void doNext() {
        // Nothing waits for the version check here.
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRemindOpenPushJob != null) {
            mRemindOpenPushJob.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // The time machine page gets back presses first; a true result means it used the press.
        if (mCurrentTab == TAB_TIME_MACHINE && mTimeChineTabFragment != null
                && mTimeChineTabFragment.onBackPressed(true)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: presses at 0 ms and 1500 ms: the first shows the tip, and the second falls
        // within 2000 and finishes; a second press at 2500 ms would only show the tip again.
        if (now - mLastBackTime > EXIT_INTERVAL) {
            mLastBackTime = now;
            ToastUtil.refreshToast(R.string.home_exit_tip);
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mImLoginReceiver);
        RemindOpenPushJob.cancel();
        super.onDestroy();
    }
}
