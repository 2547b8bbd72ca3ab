/*
 * Tests the public account screens against accounts described in the server.publicAccounts system
 * property, a JSON array set before each test signs up. account opens PublicNoTabActivity through
 * its own toNative with the application context, so Posts.next is given null and takes the intent
 * from the application. The first test covers the missing-account toast, the head and article
 * list, following and opening an article; the second checks that collected state stays with the
 * article it was set on.
 */
package com.mirivel.wowo.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class PublicNoJobTest {

    static Activity account(String id) {
        PublicNoTabActivity.toNative(Posts.app(), id);
        return Posts.next(null, PublicNoTabActivity.class);
    }

    @Test
    public void accountHeadArticlesFollowAndOpenArticle() throws Exception {
        long now = System.currentTimeMillis();
        // Article times are two hours and one hour before now (7200000 and 3600000 ms), so both
        // lie in the past and "运动会报名开始" is the newer one.
        System.setProperty("server.publicAccounts", "[{\"sourceId\":\"pa-campus\",\"name\":\"校园之声\",\"funcDesc\":\"校园里的新鲜事\","
                + "\"wxPublicNoDesc\":\"校园之声\",\"articles\":["
                + "{\"broadcastId\":\"pa-a1\",\"title\":\"新图书馆开放啦\",\"digest\":\"周一起开放\",\"datetimeStamp\":" + (now - 7200000) + "},"
                + "{\"broadcastId\":\"pa-a2\",\"title\":\"运动会报名开始\",\"digest\":\"报名截止周五\",\"datetimeStamp\":" + (now - 3600000) + "}]}]");
        Accounts.signUp("关注公号的人", "pw123456");

        // an account that is not there says so
        account("pa-none");
        // A missing id only shows a toast; the activity built for it is not used.
        assertEquals("公众号不存在", ShadowToast.getTextOfLatestToast());

        Activity page = account("pa-campus");
        View root = page.getWindow().getDecorView();
        assertEquals("校园之声", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(1, Posts.texts(root, "新图书馆开放啦").size());
        assertEquals(1, Posts.texts(root, "运动会报名开始").size());

        // follow it: the head counts the new fan, and a new visit still shows it followed
        TextView follow = page.findViewById(R.id.focus_tv);
        String before = follow.getText().toString();
        follow.performClick();
        Posts.idle(1000);
        // Only the last character of the fan count is checked, and it must be the 1 for the new
        // follower.
        assertTrue(((TextView) page.findViewById(R.id.focus_count_tv)).getText().toString().endsWith("1"));
        Activity again = account("pa-campus");
        // Compares the label from before the click with the label on a fresh visit, so the
        // followed state must come back from the server.
        assertTrue(!before.equals(((TextView) again.findViewById(R.id.focus_tv)).getText().toString()));

        // an article opens its detail
        Posts.click(root, "运动会报名开始");
        Intent open = shadowOf(page).getNextStartedActivity();
        // The article may be started from the activity or from the application context, so both
        // shadows are tried.
        if (open == null) open = shadowOf((android.app.Application) Posts.app()).getNextStartedActivity();
        assertEquals(TimeChineActivity.class.getName(), open.getComponent().getClassName());
        Activity article = org.robolectric.Robolectric.buildActivity(TimeChineActivity.class, open).setup().get();
        Posts.idle(2500);
        // The title may show more than once on the article screen, so only its presence is
        // checked.
        assertTrue(Posts.texts(article.getWindow().getDecorView(), "运动会报名开始").size() > 0);
    }

    /** Collecting one article leaves another open article as it was. */
    @Test
    public void collectOneArticleLeavesAnotherOpenOne() throws Exception {
        // This account needs no description fields; only the two article ids matter.
        System.setProperty("server.publicAccounts", "[{\"sourceId\":\"pa-two\",\"name\":\"双文号\",\"articles\":["
                + "{\"broadcastId\":\"pa-t1\",\"title\":\"第一篇文章\"},{\"broadcastId\":\"pa-t2\",\"title\":\"第二篇文章\"}]}]");
        Accounts.signUp("收藏文章的人", "pw123456");
        TimeChineActivity.toNative(Posts.app(), "pa-t1");
        Activity first = Posts.next(null, TimeChineActivity.class);
        TimeChineActivity.toNative(Posts.app(), "pa-t2");
        Activity second = Posts.next(null, TimeChineActivity.class);
        // Collects on the second screen while the first stays open; the first's store_iv must stay
        // unselected.
        second.findViewById(R.id.store_ll).performClick();
        Posts.idle(1500);
        assertTrue(second.findViewById(R.id.store_iv).isSelected());
        assertFalse(first.findViewById(R.id.store_iv).isSelected());
    }
}
