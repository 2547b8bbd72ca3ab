/*
 * Drives the question-and-answer section end to end under Robolectric, on a screen 360dp wide and
 * 3000dp tall. One test seeds a three-entry menu and two digest articles as JSON system
 * properties. One account asks two questions, a second answers them, and a third account then
 * browses. The test enters the section from the home tabs and checks each screen in turn: the home
 * list, the tag bar, the menu's ranking, honour wall and digest, a subject page, and the category
 * tree down to single tags. Each screen is reached through Know.next from the screen that opened
 * it, so the steps must run in this order.
 */
package com.mirivel.wowo.know;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.know.view.ContributionRankActivity;
import com.mirivel.wowo.android.know.view.HotRankListActivity;
import com.mirivel.wowo.android.know.view.KnowDailyListActivity;
import com.mirivel.wowo.android.know.view.KnowHomeActivity;
import com.mirivel.wowo.android.know.view.ProfessionalClassActivity;
import com.mirivel.wowo.android.know.view.TagDetailActivity;
import com.mirivel.wowo.home.HomeJobsTest;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class KnowBrowseJobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeRankingsDailyCategoriesAndTags() throws Exception {
        Know.specialties();
        // The order of these entries is the order checked later as children 0, 1 and 2 of menu_fl.
        System.setProperty("server.knowMenu", "{\"questionMenuList\":[{\"moduleId\":\"zsrb\",\"desc\":\"知识日报\"},"
                + "{\"moduleId\":\"bzzr\",\"desc\":\"本周最热\"},{\"moduleId\":\"ryq\",\"desc\":\"荣誉墙\"}]}");
        long now = System.currentTimeMillis();
        // The two articles are stamped two hours and one hour before now (7200000 and 3600000 ms),
        // so kd2 is the newer one; the digest check expects each title exactly once.
        System.setProperty("server.publicAccounts", "[{\"sourceId\":\"pa-know\",\"name\":\"学习号\",\"articles\":["
                + "{\"broadcastId\":\"kd1\",\"title\":\"每日一题：数列\",\"datetimeStamp\":" + (now - 7200000) + "},"
                + "{\"broadcastId\":\"kd2\",\"title\":\"每日一诗：静夜思\",\"datetimeStamp\":" + (now - 3600000) + "}]}]");
        // Each signUp leaves the new account acting for the calls after it: the first account
        // asks, the second answers and the third only reads, so no question is the reader's own.
        Accounts.signUp("提问的人", "pw123456");
        // The second argument is what the subject and tag pages later tell apart: the question
        // given 711 shows on 理学 and 数学, and the one given 721 shows on neither.
        String q1 = Know.ask("极限怎么求", "711");
        String q2 = Know.ask("唐诗怎么读", "721");
        Accounts.signUp("答题高手", "pw123456");
        Know.answer(q1, null, "先化简再代入");
        Know.answer(q2, null, "先读注释再读全文");
        Accounts.signUp("看答案的人", "pw123456");

        // the way in: the featured event on the time machine's page of everything
        HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens the third page (index 2) of the time machine and taps the picture of its 问答 row,
        // which is expected to start KnowHomeActivity.
        Ui.tapRow(Ui.list(HomeJobsTest.page(HomeJobsTest.timeMachine(tabs), 2)), "问答", R.id.pic_iv);
        Activity home = Know.next(tabs, KnowHomeActivity.class);
        // Three seconds of idle time let the home list load before its texts are searched.
        Know.idle(3000);
        View root = home.getWindow().getDecorView();
        assertTrue(Know.texts(root, "极限怎么求").size() > 0);
        assertTrue(Know.texts(root, "唐诗怎么读").size() > 0);

        // the tag bar: after 最新 and its reload, 最新 is the selected tag once the hidden pager has
        // scrolled to it (a pager scrolls only as it is drawn, so frames are drawn as on a device)
        Know.click(root, "最新");
        Know.idle(3000);
        // One ARGB bitmap the size of the decor view serves as the canvas for every frame.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Forty draws 50 ms apart give the pager two seconds of frames in which to reach 最新.
        for (int i = 0; i < 40; i++) {
            root.draw(new Canvas(frame));
            Know.idle(50);
        }
        // The selected tag is recognised by its text colour; only the first view reading 最新 is
        // checked.
        assertEquals(0xff2c2d25, Know.texts(root, "最新").get(0).getCurrentTextColor());

        // rankings, the honour wall and the daily digest from the menu: its three entries side by
        // side, and a touch at the centre of 本周最热 opens the ranking
        ViewGroup menu = home.findViewById(R.id.menu_fl);
        View digest = menu.getChildAt(0), hot = menu.getChildAt(1), wallEntry = menu.getChildAt(2);
        // Each entry starts at or after the right edge of the one before it, so the three read
        // left to right in one row, and the first has a real width.
        assertTrue(digest.getWidth() > 0 && hot.getLeft() >= digest.getRight() && wallEntry.getLeft() >= hot.getRight());
        assertTrue(digest.getTop() == hot.getTop() && hot.getTop() == wallEntry.getTop());
        Ui.tap((ViewGroup) root, hot);
        Know.idle(500);
        Activity rank = Know.next(home, HotRankListActivity.class);
        // Exactly one match each: every question appears once in the ranking and is not
        // duplicated.
        assertEquals(1, Know.texts(rank.getWindow().getDecorView(), "极限怎么求").size());
        assertEquals(1, Know.texts(rank.getWindow().getDecorView(), "唐诗怎么读").size());
        // The home screen stays beneath the opened screens, so its menu can still be clicked
        // through root.
        Know.click(root, "荣誉墙");
        Activity wall = Know.next(home, ContributionRankActivity.class);
        assertEquals(1, Know.texts(wall.getWindow().getDecorView(), "答题高手").size());
        Know.click(root, "知识日报");
        Activity daily = Know.next(home, KnowDailyListActivity.class);
        assertEquals(1, Know.texts(daily.getWindow().getDecorView(), "每日一题：数列").size());
        assertEquals(1, Know.texts(daily.getWindow().getDecorView(), "每日一诗：静夜思").size());

        // a hot subject's page: the questions of its specialties
        Know.click(root, "理学");
        Activity science = Know.next(home, TagDetailActivity.class);
        assertTrue(Know.texts(science.getWindow().getDecorView(), "极限怎么求").size() > 0);
        // The poem question, given 721, must not appear on this subject's page.
        assertEquals(0, Know.texts(science.getWindow().getDecorView(), "唐诗怎么读").size());

        // categories down to a tag: only its questions; a tag nobody asked about is empty
        home.findViewById(R.id.hot_more).performClick();
        Activity classes = Know.next(home, ProfessionalClassActivity.class);
        View third = classes.findViewById(R.id.three_list);
        assertEquals(1, Know.texts(third, "数学").size());
        assertEquals(1, Know.texts(third, "物理").size());
        Know.click(third, "数学");
        Activity math = Know.next(classes, TagDetailActivity.class);
        assertTrue(Know.texts(math.getWindow().getDecorView(), "极限怎么求").size() > 0);
        assertEquals(0, Know.texts(math.getWindow().getDecorView(), "唐诗怎么读").size());
        // Nobody asked about 物理, so its page must show none of the questions.
        Know.click(third, "物理");
        Activity physics = Know.next(classes, TagDetailActivity.class);
        assertEquals(0, Know.texts(physics.getWindow().getDecorView(), "极限怎么求").size());
    }
}
