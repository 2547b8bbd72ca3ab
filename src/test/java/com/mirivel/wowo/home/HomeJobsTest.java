package com.mirivel.wowo.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.home.bean.CapAvatarHomeBean;
import com.mirivel.wowo.android.home.view.CapAvatarTabActivity;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.search.view.EverySearchActivity;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineSearchActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.space.Stations;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen jobs (14, 16-18), each from the screen the app opens it with. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void closeLeftOpen() {
        Ui.closeLeftOpen();
    }

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    /** Logs the app in as that user, as the login screens do (stored user, then the broadcast). */
    void logIn(UserInfo u) {
        UserUtils.saveUser2Preferences(app, u);
        Utils.updateLoginState(app);
        app.sendBroadcast(new Intent("login_change_action"));
    }

    public static View page(ViewPager pager, int index) {
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The rows the list of the page at that place of a pager shows. */
    static String rows(ViewPager pager, int index) {
        return Ui.rows(Ui.list(page(pager, index)));
    }

    /** What the page at that place of a tab pager shows. */
    public static String page(HomeActivity home, int pagerId, int index) {
        ViewPager pager = home.findViewById(pagerId);
        return Ui.texts(((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    /** The home tabs, first as a visitor (who is sent to log in to publish), then logged in. */
    @Test
    public void browsesHomeTabs() {
        UserInfo me = Accounts.signUp("首页用户", "secret66");
        String name = Stations.unique("读书会");
        Stations.make(name, "第一本书", "第二本书");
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

    /**
     * A station's video post in the followed feed plays in its card; a tap on it opens the
     * player. Posts with a video and pictures, or more than three pictures, show tiles: the video's
     * length, and the count on the third. The up-youth tab shows the station's pictures in a row.
     */
    @Test
    public void showsVideoPostInFeed() {
        Accounts.signUp("视频用户", "secret66");
        ExtMedia video = new ExtMedia();
        video.setType("video");
        video.setMediaUrl("{i8photo}/clip.mp4");
        video.setWidth(640);
        video.setHeight(360);
        video.setLength(7000);
        SpaceStationBean station = Stations.make(Stations.unique("影像站"));
        Stations.post(station, "视频和图片", video, ExtMedia.genImageExt("{i8photo}/e.jpeg"));
        ExtMedia[] four = new ExtMedia[4];
        for (int i = 0; i < 4; i++) four[i] = ExtMedia.genImageExt("{i8photo}/" + i + ".jpeg");
        Stations.post(station, "四张图片", four);
        Stations.post(station, "一段视频", video);
        // three readers join it: the most joined stations lead the up-youth tab
        for (int i = 0; i < 3; i++) {
            Accounts.signUp("读者" + i, "secret66");
            HttpReq.doHttpReqForObject(RequestManage.newJoinSpaceStationReq(app, station.getId()), String.class);
        }
        HomeActivity home = Ui.open(HomeActivity.class, null);
        ViewPager pager = home.findViewById(R.id.home_page_pager);
        pager.setCurrentItem(1);
        assertTrue(Ui.runUntil(8000, () -> rows(pager, 1).contains("一段视频")));
        String rows = rows(pager, 1);
        assertTrue(rows, rows.contains("视频和图片 播放 00:07 ") && rows.contains("四张图片 共4张 "));
        Ui.run(500);
        View player = page(pager, 1).findViewById(R.id.video_play);
        assertTrue(player.isShown() && player.getHeight() > 0);
        player.findViewById(R.id.surface_container).performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // up youth: the station's row shows the pictures of its newest posts side by side
        pager.setCurrentItem(3);
        assertTrue(Ui.runUntil(8000, () -> row(Ui.list(page(pager, 3)), station.getName()) != null));
        ViewGroup pictures = row(Ui.list(page(pager, 3)), station.getName()).findViewById(R.id.content_ll);
        assertEquals(2, pictures.getChildCount());
        View first = pictures.getChildAt(0), second = pictures.getChildAt(1);
        assertTrue(first.getWidth() > 0 && second.getLeft() >= first.getRight() && second.getTop() == first.getTop());
    }

    /** The row of a list whose title is that name, scrolled to; null when no row has it. */
    static View row(RecyclerView list, String name) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            Ui.rows(list);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
            TextView title = h == null ? null : h.itemView.findViewById(R.id.title_tv);
            if (title != null && name.equals(title.getText().toString())) return h.itemView;
        }
        return null;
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

    /**
     * Opens the time machine tab of that home screen, with the operator's featured events (the way
     * into the Q&A home); returns its pager (my school, those I follow, everything).
     */
    public static ViewPager timeMachine(HomeActivity home) {
        System.setProperty("server.tcEvents", "{\"title\":\"精选\",\"event\":[{\"eventId\":\"know\",\"desc\":\"问答\"}]}");
        Ui.run(500);
        home.findViewById(R.id.home_tab_time_machine).performClick();
        Ui.run(4000);
        return home.findViewById(R.id.home_single_page).findViewById(R.id.view_pager);
    }

    /** The time machine's pages (all articles, those I follow) and its search, all and by stations. */
    @Test
    public void browsesTimeMachineAndSearches() {
        String n = Stations.unique("");
        System.setProperty("server.publicAccounts", accounts(n));
        Accounts.signUp("时光用户", "secret66");
        String name = Stations.unique("时光站");
        Stations.make(name);
        HomeActivity home = Ui.open(HomeActivity.class, null);
        ViewPager pager = timeMachine(home);
        // it opens on everything the accounts published, newest first, below the featured events
        String all = rows(pager, 2);
        assertTrue(all, all.startsWith("精选 问答 \n"));
        assertTrue(all, all.indexOf("相对论讲座") < all.indexOf("诗歌之夜") && all.indexOf("诗歌之夜") < all.indexOf("量子入门"));
        // following nobody, the follow page offers the accounts; following one shows its articles
        pager.setCurrentItem(1);
        Ui.run(1000);
        assertTrue(rows(pager, 1).contains("物理学院" + n));
        Ui.tapRow(Ui.list(page(pager, 1)), "物理学院" + n, R.id.focus_tv);
        pager.setCurrentItem(2);
        Ui.run(500);
        pager.setCurrentItem(1);
        assertTrue(Ui.runUntil(5000, () -> rows(pager, 1).contains("量子入门")));
        String followed = rows(pager, 1);
        assertTrue(followed, followed.contains("相对论讲座") && !followed.contains("诗歌之夜"));

        home.findViewById(R.id.home_single_page).findViewById(R.id.search_iv).performClick();
        TimeChineSearchActivity search = Ui.next(home, TimeChineSearchActivity.class);
        EditText box = search.findViewById(R.id.search_ed);
        box.setText("   ");
        Ui.run(2000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tip_recycler_view).getVisibility());
        box.setText(name);
        assertTrue(Ui.runUntil(5000, () -> rows(search.findViewById(R.id.view_pager), 0).contains(name + " 关于" + name)));
        // the 空间站 tab: the operator's categories ("全部" first), then the stations found
        System.setProperty("server.subjects", "[{\"subjectId\":\"71\",\"name\":\"理学\"}]");
        ViewPager tabs = search.findViewById(R.id.view_pager);
        tabs.setCurrentItem(1);
        assertTrue(Ui.runUntil(5000, () -> rows(tabs, 1).contains(name + " 关于" + name)));
        assertTrue(rows(tabs, 1), rows(tabs, 1).startsWith("全部 理学 "));
    }

    /** The global search: accounts, people and stations by name, my collections and the articles by a word. */
    @Test
    public void searchesEverything() {
        String n = Stations.unique("");
        System.setProperty("server.publicAccounts", accounts(n));
        Accounts.signUp("搜索者" + n, "secret66");
        Stations.make("学院旁听站" + n);
        HttpReq.doHttpReqForObject(RequestManage.newCollectChangeReq(app, "ar" + n + "2", true, "1"), String.class);
        EverySearchActivity search = Ui.open(EverySearchActivity.class, new Intent().putExtra("type", 0));
        EditText box = search.findViewById(R.id.search_ed);
        box.setText("学院");
        assertTrue(Ui.runUntil(5000, () -> Ui.rows(Ui.list(search.getWindow().getDecorView())).contains("学院旁听站" + n)));
        String rows = Ui.rows(Ui.list(search.getWindow().getDecorView()));
        assertTrue(rows, rows.contains("物理学院" + n + " 学院   粉丝 0 关注") && rows.contains("学院旁听站" + n + " 关于学院旁听站" + n + "   成员 1 已关注"));

        box.setText("相对论");
        assertTrue(Ui.runUntil(5000, () -> Ui.rows(Ui.list(search.getWindow().getDecorView())).contains("我的收藏")));
        rows = Ui.rows(Ui.list(search.getWindow().getDecorView()));
        assertTrue(rows, rows.indexOf("相对论讲座") > rows.indexOf("我的收藏") && rows.contains("“相对论”相关内容"));
        assertTrue(rows, rows.lastIndexOf("相对论讲座") > rows.indexOf("“相对论”相关内容"));
        // cleared and typed again, the same word finds the same again
        box.setText("");
        box.setText("相对论");
        assertTrue(Ui.runUntil(5000, () -> Ui.rows(Ui.list(search.getWindow().getDecorView())).contains("我的收藏")));

        // a word nothing holds finds nothing
        box.setText("火星车" + n);
        Ui.run(3000);
        rows = Ui.rows(Ui.list(search.getWindow().getDecorView()));
        assertTrue(rows, !rows.contains("相对论") && !rows.contains("学院"));
    }

    /** Pendants: claim a free pendant and wear it; one whose activity has not begun cannot be taken; back to no pendant. */
    @Test
    public void claimsAndWearsPendant() {
        String n = Stations.unique("");
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        System.setProperty("server.pendants", "[{\"id\":\"cap" + n + "a\",\"name\":\"樱花\",\"source\":\"春日活动\",\"type\":2,"
                + "\"activityStartTime\":" + (now - day) + ",\"activityEndTime\":" + (now + day) + "},"
                + "{\"id\":\"cap" + n + "b\",\"name\":\"雪花\",\"source\":\"冬日活动\",\"type\":0,\"url\":\"https://m.app.example/winter\","
                + "\"activityStartTime\":" + (now + day) + ",\"activityEndTime\":" + (now + 2 * day) + "}]");
        Accounts.signUp("挂件控", "secret66");
        CapAvatarTabActivity caps = Ui.open(CapAvatarTabActivity.class, null);
        Ui.run(2000);
        TextView tip = caps.findViewById(R.id.cap_tip_tv), button = caps.findViewById(R.id.set_btn);
        assertEquals("当前未佩戴挂件", tip.getText().toString());
        ViewPager pager = caps.findViewById(R.id.view_pager);
        assertTrue(rows(pager, 0).startsWith("樱花 \n雪花 \n"));
        // the pendant whose activity has not begun cannot be taken
        Ui.tapRow(Ui.list(page(pager, 0)), "雪花");
        assertEquals(app.getString(R.string.cap_can_not_use_un_start), button.getText().toString());
        button.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof BaseStyleDialog);

        Ui.tapRow(Ui.list(page(pager, 0)), "樱花");
        assertEquals(app.getString(R.string.cap_use_the_cap), button.getText().toString());
        button.performClick();
        ((BaseStyleDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertTrue(Ui.runUntil(5000, () -> app.getString(R.string.cap_already_use).equals(button.getText().toString())));
        assertEquals("cap" + n + "a", myCaps().getAvatarCap().getId());
        // now there is a "mine" tab: the default one and the one claimed; back to the default
        assertTrue(Ui.runUntil(3000, () -> pager.getAdapter().getCount() == 2 && rows(pager, 1).startsWith("默认 \n樱花 \n")));
        Ui.tapRow(Ui.list(page(pager, 1)), "默认");
        assertEquals(app.getString(R.string.cap_reset_default_cap), button.getText().toString());
        button.performClick();
        assertTrue(Ui.runUntil(5000, () -> "当前未佩戴挂件".equals(tip.getText().toString())));
        assertNull(myCaps().getAvatarCap());
        assertTrue(myCaps().isHaveCap());
    }

    /** My pendants as the server tells them now. */
    CapAvatarHomeBean myCaps() {
        return HttpReq.doHttpReqForObject(RequestManage.newGetMyCapInfoReq(app).enableCache(false), CapAvatarHomeBean.class);
    }
}
