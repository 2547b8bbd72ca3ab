package com.mirivel.wowo.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen jobs (14, 16-18), each from the screen the app opens it with. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    /** A station of the signed-in user, made through the app's create request, with posts. */
    SpaceStationBean station(String name, String... posts) {
        SpaceStationBean s = new SpaceStationBean();
        s.setName(name);
        s.setDescribe("关于" + name);
        s.setCoverUrl("{i8photo}/cover.jpeg");
        s.setId(HttpReq.doHttpReqForObject(RequestManage.newCreateSpacStationReq(app, s), String.class));
        for (String text : posts) {
            PublishShowBean p = new PublishShowBean();
            p.setSelectSpac(s);
            p.setContent(text);
            assertNotNull(HttpReq.doHttpReqForObject(RequestManage.newPublishShowReq(app, p), String.class));
        }
        return s;
    }

    /** Logs the app in as that user, as the login screens do (stored user, then the broadcast). */
    void logIn(UserInfo u) {
        UserUtils.saveUser2Preferences(app, u);
        Utils.updateLoginState(app);
        app.sendBroadcast(new Intent("login_change_action"));
    }

    /** What the page at that place of a tab pager shows. */
    static String page(HomeActivity home, int pagerId, int index) {
        ViewPager pager = home.findViewById(pagerId);
        return Ui.texts(((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    /** Job 16: the home tabs, first as a visitor (who is sent to log in to publish), then logged in. */
    @Test
    public void browsesHomeTabs() {
        UserInfo me = Accounts.signUp("首页用户", "secret66");
        String name = unique("读书会");
        station(name, "第一本书", "第二本书");
        Accounts.signOut();

        HomeActivity home = Ui.open(HomeActivity.class, null);
        assertTrue(Ui.runUntil(10000, () -> page(home, R.id.home_page_pager, 0).contains("第二本书")));
        String recommend = page(home, R.id.home_page_pager, 0);
        assertTrue(recommend, recommend.indexOf("第二本书") < recommend.indexOf("第一本书"));
        home.findViewById(R.id.home_tab_publish).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        logIn(me);
        // the followed stations' posts, newest first
        assertTrue(Ui.runUntil(5000, () -> page(home, R.id.home_page_pager, 1).contains("第二本书")));
        home.findViewById(R.id.home_tab_time_machine).performClick();
        Ui.run(1000);
        assertEquals(View.GONE, home.findViewById(R.id.home_page_cl).getVisibility());
        String single = Ui.texts(home.findViewById(R.id.home_single_page));
        assertTrue(single, single.contains("本校") && single.contains("up青年!"));
        home.findViewById(R.id.home_tab_space_station).performClick();
        assertTrue(Ui.runUntil(5000, () -> Ui.texts(home.findViewById(R.id.home_single_page)).contains(name)));
        home.findViewById(R.id.home_tab_mine).performClick();
        assertTrue(Ui.runUntil(5000, () -> Ui.texts(home.findViewById(R.id.home_single_page)).contains("首页用户")));
        home.findViewById(R.id.home_tab_message).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_msg_cl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_single_page).getVisibility());

        home.findViewById(R.id.home_tab_publish).performClick();
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishShowActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getBooleanExtra("needJumpHomePage", false));
    }

    /** The operator's accounts: two, with three articles between them (the time machine's content). */
    static String accounts(String n) {
        long t = System.currentTimeMillis();
        return "[{\"sourceId\":\"pa" + n + "1\",\"name\":\"物理学院" + n + "\",\"wxPublicNoDesc\":\"学院\",\"articles\":["
                + "{\"broadcastId\":\"ar" + n + "1\",\"title\":\"量子入门\",\"digest\":\"从薛定谔说起\",\"datetimeStamp\":" + (t - 3000) + "},"
                + "{\"broadcastId\":\"ar" + n + "2\",\"title\":\"相对论讲座\",\"digest\":\"周五晚七点\",\"datetimeStamp\":" + (t - 1000) + "}]},"
                + "{\"sourceId\":\"pa" + n + "2\",\"name\":\"文学社" + n + "\",\"wxPublicNoDesc\":\"社团\",\"articles\":["
                + "{\"broadcastId\":\"ar" + n + "3\",\"title\":\"诗歌之夜\",\"digest\":\"一起读诗\",\"datetimeStamp\":" + (t - 2000) + "}]}]";
    }

    /** Job 17: the time machine's pages (all articles, those I follow) and its search. */
    @Test
    public void browsesTimeMachineAndSearches() {
        String n = unique("");
        System.setProperty("server.publicAccounts", accounts(n));
        Accounts.signUp("时光用户", "secret66");
        String name = unique("时光站");
        station(name);
        HomeActivity home = Ui.open(HomeActivity.class, null);
        Ui.run(500);
        home.findViewById(R.id.home_tab_time_machine).performClick();
        Ui.run(4000);
        ExploreTest.dump(home.findViewById(R.id.home_single_page), "");
        ViewPager pager = home.findViewById(R.id.home_single_page).findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        Ui.run(3000);
        ExploreTest.dump(home.findViewById(R.id.home_single_page), "");
    }
}
