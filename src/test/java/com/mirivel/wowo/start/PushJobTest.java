/*
 * Sends pushes to the app as the push channel's broadcast and checks what follows for a signed-up
 * user. Running task pushes are counted as unread in TaskPushDb. A system-channel notice goes
 * through ThirdPushActivity and the splash to the article screen. Home shows its notification
 * prompt only once, and CheckRemindService shows two invite reminders in turn. The order matters:
 * the service intent is taken from the services started during the earlier steps, and the invite
 * list must be set before that service is created.
 */
package com.mirivel.wowo.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.services.CheckRemindService;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.broadcast.ThirdPushActivity;
import com.mirivel.wowo.ui.dialog.RemindInviteDialog;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.home.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes arrive through the push channel's receiver, open their screen, and daily reminders show. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @After
    public void tearDown() {
        // Clears the invite list so a later test does not see these two reminders.
        System.clearProperty("server.inviteActivities");
    }

    static void push(JSONObject ext) {
        // Uses the push SDK's receive action. The body is JSON with ext nested as an object, and
        // it is sent app-wide so any receiver registered for that action handles it. The short
        // idle lets each push be processed before the next is sent or counted.
        Intent intent = new Intent("com.alibaba.sdk.android.push.RECEIVE");
        intent.putExtra("body", new JSONObject().fluentPut("title", "新任务上线").fluentPut("summary", "快来领取").fluentPut("ext", ext).toJSONString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        TestSupport.idle(200);
    }

    static JSONObject taskPush(String id, long endTime) {
        // endTime is sent as a string of epoch milliseconds, and every task push here uses type
        // "18".
        return new JSONObject().fluentPut("type", "18").fluentPut("task_id", id).fluentPut("task_name", "问卷调查")
                .fluentPut("price", "200").fluentPut("endTime", String.valueOf(endTime));
    }

    /** Waits for a new dialog of that kind on screen. */
    static Dialog newDialog(Class<? extends Dialog> kind, Dialog previous) {
        Dialog[] d = new Dialog[1];
        // A one-slot array holds the dialog because the lambda can't assign a local. Only the
        // latest dialog is checked, and it must be of the given kind, differ from the previous
        // one, and be showing; otherwise the assertion fails after the wait.
        assertTrue(TestSupport.idleUntil(8000, () -> kind.isInstance(d[0] = ShadowDialog.getLatestDialog()) && d[0] != previous && d[0].isShowing()));
        return d[0];
    }

    @Test
    public void pushesAreStoredAndOpenedAndRemindersShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Accounts.signUp("推送用户", "pw123456");
        // Lets the work started by sign-up settle before pushes arrive.
        TestSupport.idle(1000);

        // task pushes still running are kept as unread; an ended one and one the sender muted are not
        int unread = TaskPushDb.getUnreadNum();
        long hour = System.currentTimeMillis() + 3600000;
        push(taskPush("t-1", hour));
        push(taskPush("t-2", hour + 1000));
        push(taskPush("t-3", System.currentTimeMillis() - 1000));
        push(taskPush("t-4", hour).fluentPut("PushFlag", "1"));
        // The count is taken relative to the earlier value, so only the four new pushes matter.
        // t-1 and t-2 end in about an hour and count; t-3 ended a second ago and t-4 carries
        // PushFlag "1", so neither counts. That gives 2.
        assertEquals(unread + 2, TaskPushDb.getUnreadNum());

        // a system-channel notice: the splash opens under the home screen and goes to the post
        Intent notice = new Intent(app, ThirdPushActivity.class).putExtra("title", "你的稿件被推荐")
                .putExtra("extraMap", new JSONObject().fluentPut("type", "21").fluentPut("articleId", "a-77").toJSONString());
        Activity third = Robolectric.buildActivity(ThirdPushActivity.class, notice).setup().get();
        Intent[] started = {shadowOf(app).getNextStartedActivity(), null};
        // ThirdPushActivity only passes the notice on to the splash and closes itself.
        assertTrue(third.isFinishing());
        assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
        // The splash is built with the same intent, so it keeps the notice's extras.
        Robolectric.buildActivity(SplashActivity.class, started[0]).setup();
        // Earlier starts, such as home, are taken off the queue until the article screen turns up.
        assertTrue(TestSupport.idleUntil(8000, () -> (started[1] = shadowOf(app).getNextStartedActivity()) != null
                && started[1].getComponent().getClassName().equals(SpaceContentDetailActivity.class.getName())));
        assertEquals("a-77", started[1].getStringExtra("articleId"));

        // home asks once to allow notifications; "later" is sent to the server, so the next start does not ask
        Robolectric.buildActivity(HomeActivity.class).setup();
        String askText = app.getString(R.string.tip_remind_open_system_notifycation);
        assertTrue(TestSupport.idleUntil(8000, () -> DebugJobTest.saying(askText) != null));
        Dialog ask = DebugJobTest.saying(askText);
        // Cancel means "later". The idle gives that choice time to reach the server before home
        // starts again.
        ask.findViewById(R.id.cancel_button).performClick();
        TestSupport.idle(1500);
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idle(2000);
        // saying skips dismissed dialogs, so null here means the second home start showed no
        // prompt.
        assertEquals(null, DebugJobTest.saying(askText));

        // the day's reminders (two rewards to claim) show one after the other
        JSONArray invites = new JSONArray();
        // The asserts below expect the 500 reward to show with a 5 and 880 as 8.8.
        invites.add(new JSONObject().fluentPut("id", "inv-a").fluentPut("title", "邀请好友领红包").fluentPut("reward", 500).fluentPut("friendCount", 0));
        invites.add(new JSONObject().fluentPut("id", "inv-b").fluentPut("title", "开学邀请季").fluentPut("reward", 880).fluentPut("friendCount", 0));
        System.setProperty("server.inviteActivities", invites.toJSONString());
        // This service was started during the earlier steps. create runs only its creation, with
        // the invite list already set.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckRemindService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(CheckRemindService.class, check).create();
        // The notification prompt is passed as the previous dialog so it can't count as the first
        // reminder.
        Dialog first = newDialog(RemindInviteDialog.class, ask);
        assertTrue(((TextView) first.findViewById(R.id.price_tv)).getText().toString().contains("5"));
        // Dismissing the first reminder is what lets the second one appear, and it must be a
        // different dialog.
        first.dismiss();
        Dialog second = newDialog(RemindInviteDialog.class, first);
        assertTrue(((TextView) second.findViewById(R.id.price_tv)).getText().toString().contains("8.8"));
    }
}
