/*
 * Drives the collections screen end to end: each test signs up a new user, creates posts or a
 * poster, collects them with RequestManage requests sent directly, then builds
 * MyCollectTabActivity and checks what its tabs show. Posts.idle runs the main looper between
 * steps so replies and list bindings land before each assertion. The page helper finds a tab's
 * fragment view by its scene argument, so tabs are matched by content rather than by pager
 * position.
 */
package com.mirivel.wowo.content;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.timechine.view.MyCollectTabActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class MyCollectJobTest {

    /**
     * Publishes a poster that starts one day from now and ends two days from now (86400000 ms is
     * one day), with an image path built from the title's hash, and returns the string the
     * response holds under data, which is then passed to the collect-poster request.
     */
    static String poster(String title) throws Exception {
        PosterBean p = new PosterBean();
        p.setTitle(title);
        p.setPoster("https://img.example/" + title.hashCode() + ".png");
        p.setBeginTime(System.currentTimeMillis() + 86400000L);
        p.setEndTime(System.currentTimeMillis() + 2 * 86400000L);
        p.setCity("杭州市");
        p.setLocation("西湖图书馆");
        return HttpReq.doHttpReqForObject2(RequestManage.newPullPosterReq(Posts.app(), p).setEntityObj("data"), String.class);
    }

    /**
     * Only the side effect on the server matters here; the response body is parsed as a plain
     * Object and dropped.
     */
    static void collect(com.mirivel.wowo.net.RequestBean req) throws Exception {
        HttpReq.doHttpReqForObject2(req, Object.class);
    }

    /** The list of one tab (0 all, 1 posters). */
    static View page(MyCollectTabActivity tab, int index) {
        // A scene of "all" maps to index 0 and any other scene to 1, so index 1 returns the first
        // fragment whose scene is not "all"; every fragment in the manager must carry arguments.
        for (android.support.v4.app.Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (index == ("all".equals(f.getArguments().getString("scene")) ? 0 : 1)) return f.getView();
        }
        // Reached when no fragment in the manager has the requested scene.
        throw new AssertionError("no tab " + index);
    }

    @Test
    public void listSearchRemoveAndPosterTab() throws Exception {
        Accounts.signUp("收藏达人", "pw123456");
        String station = Posts.station("收藏空间站");
        String a = Posts.publish(station, "湖边读书会记录");
        String b = Posts.publish(station, "周末骑行路线");
        String p = poster("秋季读书会");
        collect(RequestManage.newTCStoreReq(Posts.app(), a, true, "10"));
        collect(RequestManage.newTCStoreReq(Posts.app(), b, true, "10"));
        collect(RequestManage.newCollectPosterReq(Posts.app(), p, true, false));

        MyCollectTabActivity tab = Robolectric.buildActivity(MyCollectTabActivity.class).setup().get();
        // 2500 ms of looper time lets the list requests return and bind before anything is
        // checked.
        Posts.idle(2500);
        View root = page(tab, 0);
        // The count sits outside the list, so it is searched from the decor view; three is the two
        // posts plus the poster.
        assertEquals(1, Posts.texts(tab.getWindow().getDecorView(), "收藏(3)").size());
        assertEquals(1, Posts.texts(root, "湖边读书会记录").size());
        assertEquals(1, Posts.texts(root, "周末骑行路线").size());
        assertEquals(1, Posts.texts(root, "秋季读书会").size());

        // search by a word; a word nothing holds leaves the list empty
        EditText search = tab.findViewById(R.id.search_ed);
        // "读书" is in the first post's title but not the second's, so only the second must drop
        // out.
        search.setText("读书");
        Posts.idle(2500);
        assertEquals(1, Posts.texts(root, "湖边读书会记录").size());
        assertEquals(0, Posts.texts(root, "周末骑行路线").size());
        // A word that no title contains leaves nothing shown.
        search.setText("潜水");
        Posts.idle(2500);
        assertEquals(0, Posts.texts(root, "湖边读书会记录").size());
        // The row looked up next must be shown again, so this click has to bring the full list
        // back.
        tab.findViewById(R.id.search_iv).performClick();
        Posts.idle(2500);

        // remove one: gone from the list, the count and the server
        View row = Posts.texts(root, "周末骑行路线").get(0);
        while (row.findViewById(R.id.del_btn) == null) row = (View) row.getParent();
        // The loop above climbs from the title text until an ancestor holds a delete button, which
        // is that row, so the click removes only this collection.
        row.findViewById(R.id.del_btn).performClick();
        Posts.idle(1500);
        assertEquals(0, Posts.texts(root, "周末骑行路线").size());
        // The count in the header drops from 3 to 2.
        assertEquals(1, Posts.texts(tab.getWindow().getDecorView(), "收藏(2)").size());

        // the poster tab holds the poster only
        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1);
        Posts.idle(2000);
        // Read only after the pager has moved to item 1 and the looper has idled, so the poster
        // tab's view has been bound.
        View posters = page(tab, 1);
        assertEquals(1, Posts.texts(posters, "秋季读书会").size());
        assertEquals(0, Posts.texts(posters, "湖边读书会记录").size());

        // A new activity loads again from the server, so "收藏(2)" here shows the removal did not
        // stay local to the first screen.
        MyCollectTabActivity again = Robolectric.buildActivity(MyCollectTabActivity.class).setup().get();
        Posts.idle(2500);
        assertEquals(1, Posts.texts(again.getWindow().getDecorView(), "收藏(2)").size());
    }

    /** A word typed with a space after it still filters the list. */
    @Test
    public void searchWordEndingInSpace() throws Exception {
        Accounts.signUp("收藏空格", "pw123456");
        String station = Posts.station("空格空间站");
        collect(RequestManage.newTCStoreReq(Posts.app(), Posts.publish(station, "湖边读书会记录"), true, "10"));
        collect(RequestManage.newTCStoreReq(Posts.app(), Posts.publish(station, "周末骑行路线"), true, "10"));
        MyCollectTabActivity tab = Robolectric.buildActivity(MyCollectTabActivity.class).setup().get();
        Posts.idle(2500);
        ((EditText) tab.findViewById(R.id.search_ed)).setText("读书 ");
        Posts.idle(2500);
        // The trailing space must not stop the match: only the title containing "读书" stays.
        assertEquals(1, Posts.texts(page(tab, 0), "湖边读书会记录").size());
        assertEquals(0, Posts.texts(page(tab, 0), "周末骑行路线").size());
    }
}
