/*
 * Drives one end-to-end scenario through the invite, rich-list and VIP screens under Robolectric.
 * It first puts the operator's tasks, VIP levels and invite activities into system properties.
 * TaskUser then logs in an inviter, sends two invite requests, signs in both invited phones (the
 * first hands in task b and has it passed) and switches back so the inviter passes task c. Only
 * after that is the home screen built. Each screen is reached by a tap followed by Screens.next,
 * so the asserts read what this seeded data produced.
 */
package com.mirivel.wowo.task;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.RichTabActivity;
import com.mirivel.wowo.android.task.view.TaskHomeActivity;
import com.mirivel.wowo.android.task.view.TaskInvitationActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.task.InviteGoodFriendsActivity;
import com.mirivel.wowo.view.task.TaskListActivity;
import com.mirivel.wowo.view.task.vip.MyVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.rows;
import static com.mirivel.wowo.task.Screens.tap;
import static com.mirivel.wowo.task.Screens.tapRow;
import static com.mirivel.wowo.task.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Invite friends and claim rewards, the rich list, VIP levels. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {

    /**
     * Returns the first row holding the exact text as one string, used both as the assertion
     * message and for contains checks on that row's other texts; it fails the test instead of
     * returning null when no row has the text.
     */
    static String row(List<List<String>> rows, String text) {
        for (List<String> r : rows) if (r.contains(text)) return r.toString();
        throw new AssertionError("no row shows " + text + " in " + rows);
    }

    @Test
    public void inviteFriendsRichListVip() throws Exception {
        // The nanosecond clock suffixes task and activity ids, so ids from one run do not meet
        // those of another.
        String nonce = String.valueOf(System.nanoTime());
        System.setProperty("server.tasks", TaskJobTest.operatorTasks(nonce).toJSONString());
        // Levels by friend count: one friend gives VIP1 with 20% added, two friends give VIP2 with
        // 50% added.
        System.setProperty("server.vipLevels", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("vip", 1).fluentPut("friendCount", 1).fluentPut("addPercent", 20).fluentPut("vip1Desc", "任务单价+20%").fluentPut("vip2Desc1", "今日1位好友交稿"))
                .fluentAdd(new JSONObject().fluentPut("vip", 2).fluentPut("friendCount", 2).fluentPut("addPercent", 50).fluentPut("vip1Desc", "任务单价+50%").fluentPut("vip2Desc1", "今日2位好友交稿"))
                .toJSONString());
        // Two invite rewards, 200 for one friend and 1000 for three; with two friends invited,
        // only the first can be claimed.
        System.setProperty("server.inviteActivities", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("id", "one" + nonce).fluentPut("title", "邀请1位好友").fluentPut("desc", "好友注册即得").fluentPut("friendCount", 1).fluentPut("reward", 200))
                .fluentAdd(new JSONObject().fluentPut("id", "three" + nonce).fluentPut("title", "邀请3位好友").fluentPut("desc", "好友注册即得").fluentPut("friendCount", 3).fluentPut("reward", 1000))
                .toJSONString());

        // the inviter invites two phones; both sign up, one hands in a task today, which passes
        String tag = nonce.substring(nonce.length() - 4), friend1 = "好友一" + tag, friend2 = "好友二" + tag;
        // The inviter's UserInfo is kept so TaskUser.use can switch back to it after both friends
        // have signed in.
        UserInfo inviter = TaskUser.login("邀请人" + tag);
        String first = TaskUser.freshPhone(), second = TaskUser.freshPhone();
        // Each phone is invited with country code 86 through a direct RequestManage request,
        // before either phone logs in.
        HttpUtils.get().doHttpRequest(RequestManage.newSendInviteContactReq(RuntimeEnvironment.getApplication(), first, "86"));
        HttpUtils.get().doHttpRequest(RequestManage.newSendInviteContactReq(RuntimeEnvironment.getApplication(), second, "86"));
        TaskUser.login(first, friend1);
        // The first friend hands in task b (price 80) and has it passed; that is the 0.80 the rich
        // list shows later.
        TaskUser.pass(TaskUser.handIn("b" + nonce, "好友一"));
        // The second friend only signs up, so the invite count reaches 2 while only one friend has
        // handed in today.
        TaskUser.login(second, friend2);
        // back as the inviter, now VIP1 for today: its own task pays 20% more (0.50 -> 0.60)
        TaskUser.use(inviter);
        // Task c is priced 50; with VIP1 reached today it is expected to pay 0.60.
        TaskUser.pass(TaskUser.handIn("c" + nonce, "邀请人"));

        // The home screen is built only after all the data above exists, and the 1.5 s idle lets
        // its first requests answer.
        TaskHomeActivity home = Robolectric.buildActivity(TaskHomeActivity.class).setup().get();
        Screens.idle(1500);

        // invitations: two friends; the one-friend reward is claimed, the three-friend one cannot be
        tap(home, R.id.invitation_tl);
        // Each next call reads the intent the given activity started last, so the tap just before
        // it decides which screen opens.
        InviteGoodFriendsActivity invite = next(home, InviteGoodFriendsActivity.class);
        assertEquals("2", ((TextView) invite.findViewById(R.id.friend_count_tv)).getText().toString());
        List<List<String>> rewards = rows(invite, 3);
        // Two of three friends are invited, so the three-friend row shows 2/3 progress and its
        // claim view is disabled, which tapRow reports as false.
        assertTrue(row(rewards, "邀请3位好友"), row(rewards, "邀请3位好友").contains("已邀请2/3人"));
        assertFalse(tapRow(invite, "邀请3位好友", R.id.get_income_tv));
        // Claims the one-friend reward; the idle that follows lets the claim answer before the
        // list is read again.
        assertTrue(tapRow(invite, "邀请1位好友", R.id.get_income_tv));
        Screens.idle(1500);
        assertTrue(row(rows(invite, 3), "邀请1位好友").contains("已领取"));
        // A new home is built to read the balance after the claim: 2.00 from the 200 reward plus
        // 0.60 from task c, giving 2.60.
        assertEquals("2.60元", ((TextView) new_home().findViewById(R.id.money_tv)).getText().toString());

        // the invited friends
        tap(invite, R.id.friend_count_ll);
        // The invited-friends list opens from the friend count on the invite screen, not from
        // home.
        TaskInvitationActivity friends = next(invite, TaskInvitationActivity.class);
        List<List<String>> tudi = rows(friends, 2);
        // Both friends must be listed, whether or not they handed in a task.
        assertTrue(tudi.toString(), tudi.toString().contains(friend1) && tudi.toString().contains(friend2));

        // the rich list (all time): the friend's and the inviter's income; one like a day
        tap(home, R.id.rich_tl);
        // home is still the activity that starts the rich list, so next reads the intent home
        // started last.
        RichTabActivity rich = next(home, RichTabActivity.class);
        Screens.idle(1000);
        List<List<String>> ranks = rows(rich, 2);
        assertTrue(row(ranks, friend1), row(ranks, friend1).contains("¥0.80"));
        // The first like adds one hit to the friend's row; a second tap on the same day is refused
        // with a toast.
        tapRow(rich, friend1, R.id.lick_click_v);
        assertTrue(row(rows(rich, 2), friend1).contains("1" + rich.getString(R.string.word_hits)));
        tapRow(rich, friend1, R.id.lick_click_v);
        assertEquals("你今天已经点过了,明天再来吧", ShadowToast.getTextOfLatestToast());

        // VIP: level 1 today, the next level needs two active friends; the operator's levels listed
        tap(home, R.id.task_iv);
        // The VIP page is reached through the task list's user area rather than from home.
        TaskListActivity list = next(home, TaskListActivity.class);
        tap(list, R.id.user_fl);
        MyVipActivity vip = next(list, MyVipActivity.class);
        assertEquals("VIP1", ((TextView) vip.findViewById(R.id.vip_level_tv)).getText().toString());
        // VIP2 needs two friends (friendCount 2), and the label shows the next level together with
        // that count.
        assertEquals("VIP2(2)", ((TextView) vip.findViewById(R.id.level_end_tv)).getText().toString());
        List<String> levels = texts(vip.findViewById(R.id.vip_level_desc_ll));
        // Both operator level descriptions are listed: the level already reached and the next one.
        assertTrue(levels.toString(), levels.contains("任务单价+20%") && levels.contains("任务单价+50%"));
    }

    /**
     * Builds a fresh home screen and idles 1.5 s so its requests answer; the test uses it where
     * the home built earlier would still show the balance it first loaded.
     */
    static TaskHomeActivity new_home() {
        TaskHomeActivity home = Robolectric.buildActivity(TaskHomeActivity.class).setup().get();
        Screens.idle(1500);
        return home;
    }
}
