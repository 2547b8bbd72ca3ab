/*
 * Tests three ways a session ends under Robolectric: logging out from settings through a confirm
 * dialog, the server rejecting the stored token after the same account logs in elsewhere, and a
 * "certificateOverdueByIM" broadcast. The helpers wait for a newly shown dialog and read its text
 * views. mineCode sends the mine-page request synchronously and turns the reply into a code
 * string. Each test signs up a fresh account and builds the settings screen first.
 * StartUser.loginElsewhere then makes the server end this device's session, and the test checks
 * the stored login state, the user id and the next started activity.
 */
package com.mirivel.wowo.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.settings.SettingsActivity2;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, and what happens when the session ends (LoginOverReceiver). */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

    /**
     * The one-element array lets the lambda pass out the dialog it found. Passing null accepts any
     * showing dialog. Passing the previous dialog skips it, because getLatestDialog can still
     * return a dismissed one.
     */
    static Dialog newDialog(Dialog previous) {
        Dialog[] d = new Dialog[1];
        // Assigning inside the condition means the dialog that is returned is the same object that
        // passed the check. The wait gives up after 8000 ms.
        assertTrue(TestSupport.idleUntil(8000, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0] != previous && d[0].isShowing()));
        return d[0];
    }

    static String text(Dialog d, int id) {
        // There is no type check: the id must name a TextView inside the dialog, or this throws.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The "mine" page request, as the app sends it with the stored session: its reply code. */
    static String mineCode() {
        // Collects the result of whichever callback fires. If only onCache were called, the list
        // would stay empty and get(0) would throw.
        List<String> code = new ArrayList<>();
        HttpReq.doSyncHttpRequest(RequestManage.newMinePageInfoReq(RuntimeEnvironment.getApplication()), new HttpReq.ReqResponse() {
            // A failure records the server's own code, for example "1004" for a session that was
            // ended elsewhere.
            public void onFailure(int a, String c, String m, String r) { code.add(c); }
            public void onCache(int a, String d) { }
            // Success is recorded as the string "0" so that callers compare success and failure
            // codes the same way.
            public void onSuccess(int a, String d) { code.add("0"); }
        });
        return code.get(0);
    }

    @Test
    public void logOutFromSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = Accounts.signUp("设置用户", "pw123456");
        Activity settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        View exit = settings.findViewById(R.id.exit_tv);
        // Before clicking, checks that the exit row is visible for a signed-in user.
        assertEquals(View.VISIBLE, exit.getVisibility());

        // changing one's mind keeps the session
        exit.performClick();
        Dialog confirm = newDialog(null);
        assertEquals(app.getString(R.string.tip_exit), text(confirm, R.id.title_tv));
        confirm.findViewById(R.id.cancel_button).performClick();
        // Cancelling the confirm dialog must leave the session stored.
        assertTrue(Utils.isLogin(app));

        exit.performClick();
        // newDialog(confirm) makes sure the second click opened a new dialog, not the one that was
        // just cancelled.
        newDialog(confirm).findViewById(R.id.confirm_button).performClick();
        TestSupport.idle(300);
        assertFalse(Utils.isLogin(app));
        // After logout the stored user id is the empty string, not null.
        assertEquals("", UserUtils.getUserId(app));
        // the login page opens, pre-filled with the phone
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // The phone stays stored after logout, so the login page can be filled in with it.
        assertEquals(user.getPhone(), UserUtils.getUserPhone(app));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = Accounts.signUp("会话用户", "pw123456");
        Robolectric.buildActivity(SettingsActivity2.class).setup();
        // This baseline of "0" shows the token worked before, so the later 1004 can only come from
        // the login elsewhere.
        assertEquals("0", mineCode());

        // the account logs in on a tablet: this session is over (1004); the app says so and forgets it
        StartUser.loginElsewhere(user, "tablet-01", "MatePad");
        // The same request now fails with 1004. The app also shows the expired dialog and clears
        // the session, which the next lines check.
        assertEquals("1004", mineCode());
        Dialog expired = newDialog(null);
        assertEquals(app.getString(R.string.login_access_token_has_old_tip), text(expired, R.id.info_msg));
        assertFalse(Utils.isLogin(app));
        assertEquals("", UserUtils.getUserId(app));

        // "log in again" signs in with the kept phone and password, and requests work again
        expired.findViewById(R.id.confirm_button).performClick();
        // Logging in again runs asynchronously, so the test polls for up to 8000 ms.
        assertTrue(TestSupport.idleUntil(8000, () -> Utils.isLogin(app)));
        assertEquals(user.getUid(), UserUtils.getUserId(app));
        // The user id is the same but the access token differs, meaning the same account now has a
        // new session.
        assertNotEquals(user.getAccesstoken(), UserUtils.getUserAccessToKen(app));
        assertEquals("0", mineCode());
    }

    @Test
    public void chatSessionEndedByAnotherDeviceNamesItAndExitLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = Accounts.signUp("聊天用户", "pw123456");
        Robolectric.buildActivity(SettingsActivity2.class).setup();
        // this device still holds the newest login: nothing to say
        app.sendBroadcast(new Intent("certificateOverdueByIM"));
        TestSupport.idle(1500);
        // getLatestDialog may be null if no dialog has appeared yet in this test, so the null case
        // also passes.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Utils.isLogin(app));

        // the server names the device that logged in since; "exit" logs out for good
        StartUser.loginElsewhere(user, "tablet-02", "MatePad");
        // The same broadcast, sent after the login elsewhere, must now raise a dialog.
        app.sendBroadcast(new Intent("certificateOverdueByIM"));
        Dialog other = newDialog(null);
        // The message must include the device model passed to loginElsewhere.
        assertTrue(text(other, R.id.info_msg).contains("MatePad"));
        // In this dialog the cancel button is the one that exits.
        other.findViewById(R.id.cancel_button).performClick();
        TestSupport.idle(300);
        assertFalse(Utils.isLogin(app));
        Intent next = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) next = i;
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
