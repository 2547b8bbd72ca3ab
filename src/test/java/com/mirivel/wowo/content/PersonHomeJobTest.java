package com.mirivel.wowo.content;

import android.app.Activity;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.timechine.fragment.AllFocusListFragment;
import com.mirivel.wowo.android.timechine.view.HeByFocusListActivity;
import com.mirivel.wowo.android.timechine.view.MyFocusTabActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class PersonHomeJobTest {

    /** Ends this test's screens while their windows are still there to take down. */
    @After
    public void closeScreens() {
        com.mirivel.wowo.space.Ui.closeLeftOpen();
    }

    /** Opens the post, then its author's home page through the avatar. */
    static Activity home(String post, String text) {
        Activity detail = PostDetailJobTest.open(post);
        PostDetailJobTest.row(detail, text).findViewById(R.id.avatar_iv).performClick();
        return Posts.next(detail, PersonHomeActivity.class);
    }

    @Test
    public void homePageFollowFollowersAndCounts() throws Exception {
        UserInfo author = Accounts.signUp("主页主人", "pw123456");
        String station = Posts.station("主人的空间站");
        String first = Posts.publish(station, "主人的第一篇");
        // a video and three pictures: tiles, the count on the third
        ExtMedia clip = ExtMedia.genImageExt("{i8photo}/clip.mp4");
        clip.setType("video");
        Posts.publish(station, "主人的第二篇", clip, ExtMedia.genImageExt("{i8photo}/a.jpeg"), ExtMedia.genImageExt("{i8photo}/b.jpeg"), ExtMedia.genImageExt("{i8photo}/c.jpeg"));
        Accounts.signUp("来访者", "pw123456");
        Posts.comment(first, "来访留言");
        Posts.like(first);

        // a signed-out visitor who taps follow is sent to log in first
        Accounts.signOut();
        Activity out = home(first, "主人的第一篇");
        out.findViewById(R.id.focus_tv).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        UserInfo visitor = Accounts.signUp("来访者二", "pw123456");
        Activity page = home(first, "主人的第一篇");
        android.view.View list = page.findViewById(R.id.recycler_view);
        assertEquals(1, Posts.texts(list, "主人的第一篇").size());
        assertEquals(1, Posts.texts(list, "主人的第二篇").size());
        assertEquals(1, Posts.texts(list, "共4张").size());
        assertEquals(1, Posts.texts(list, "收到1条评论").size());
        assertEquals(1, Posts.texts(list, "获得1个赞").size());

        TextView follow = page.findViewById(R.id.focus_tv);
        follow.performClick();
        com.mirivel.wowo.TestSupport.idle(1500);
        assertEquals("取消关注", follow.getText().toString());

        // his followers now hold the visitor
        page.findViewById(R.id.fans_ll).performClick();
        Activity fans = Posts.next(page, HeByFocusListActivity.class);
        assertEquals(1, Posts.texts(fans.findViewById(R.id.recycler_view), "来访者二").size());
        // and the visitor's own page lists him among those followed
        Posts.click(fans.findViewById(R.id.recycler_view), "来访者二");
        Activity mine = Posts.next(fans, PersonHomeActivity.class);
        mine.findViewById(R.id.focus_ll).performClick();
        Activity focus = Posts.next(mine, HeByFocusListActivity.class);
        assertEquals(1, Posts.texts(focus.findViewById(R.id.recycler_view), "主页主人").size());
    }

    /** My follows, tab 全部: the stations I am in and the people I follow, each group under its heading; its 更多 opens that group's tab. */
    @Test
    public void myFollowsAllTab() throws Exception {
        UserInfo followed = Accounts.signUp("被关注的人", "pw123456");
        Accounts.signUp("关注者", "pw123456");
        Posts.station("关注者的站");
        HttpReq.doHttpReqForObject2(RequestManage.newTcDoChangeFocusReq(Posts.app(), followed.getUid(), "1"), Object.class);

        MyFocusTabActivity tabs = Robolectric.buildActivity(MyFocusTabActivity.class).setup().get();
        Posts.idle(2000);
        android.view.View all = null;
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllFocusListFragment) all = f.getView();
        }
        assertEquals(1, Posts.texts(all, "关注者的站").size());
        assertEquals(1, Posts.texts(all, "被关注的人").size());
        assertEquals(1, Posts.texts(all, "空间站").size());
        assertEquals(1, Posts.texts(all, "用户").size());

        // 更多 on the 空间站 group opens the 空间站 tab, which lists the station and not the person
        Posts.click(all, "更多");
        Posts.idle(1000);
        android.support.v4.view.ViewPager pager = tabs.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals("空间站", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        android.view.View stations = ((com.mirivel.wowo.view.base.ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        assertEquals(1, Posts.texts(stations, "关注者的站").size());
        assertEquals(0, Posts.texts(stations, "被关注的人").size());
    }
}
