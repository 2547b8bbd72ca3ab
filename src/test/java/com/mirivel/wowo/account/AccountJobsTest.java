/*
 * Robolectric tests that drive the account screens as a signed-in user, built and clicked the way
 * a person would use them. Accounts signs up fresh users over the app's own requests and stores
 * the session, TestSupport runs the main looper while server replies arrive on other threads, and
 * type and toasted come from LoginJobsTest. The saved-account list is cleared before each test and
 * the session ends after it, so no test sees another's users. solvePictureCode and proveSmsCode
 * chain the picture-code and SMS-code screens that several flows pass through, and each pops the
 * started-activity intents in the order the screens open them.
 */
package com.mirivel.wowo.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.ext.weblogin.LoginConfirmActivity;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.login.view.PwdLoginActivity;
import com.mirivel.wowo.android.multiaccount.MultiAccountMgr;
import com.mirivel.wowo.android.settings.AccountMgrActivity;
import com.mirivel.wowo.android.settings.accountasfe.AccountSafeActivity;
import com.mirivel.wowo.android.settings.accountasfe.InputChangePhoneActivity;
import com.mirivel.wowo.android.settings.accountasfe.SmsAuthActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.dialog.DeleteAccountConfirmDialog;
import com.mirivel.wowo.util.CodeUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.home.BindMySchoolActivity;
import com.mirivel.wowo.view.login.VerifyCodeActivity;
import com.mirivel.wowo.view.user.UpdateUserActivity;
import com.mirivel.wowo.view.user.UpdateUserNameActivity;
import com.tencent.qcloud.timchat.ui.LineControllerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.mirivel.wowo.account.LoginJobsTest.toasted;
import static com.mirivel.wowo.account.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a signed-in user does with the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** A fresh phone keeps no accounts of earlier tests (the account store outlives one test here). */
    @Before
    public void noSavedAccounts() {
        // Saved accounts outlive a test, so without this the account list would show extra rows
        // and the exact row lists asserted below would fail.
        MultiAccountMgr.clearAccount();
    }

    @After
    public void signOut() {
        Accounts.signOut();
        // Gives callbacks posted by the sign-out a chance to run before the next test starts.
        TestSupport.idle(100);
    }

    /** The texts of the views with that id in the list's rows, top down. */
    static List<String> rows(RecyclerView list, int id) {
        // Idles first so the adapter lays out rows for the latest data; only attached children are
        // read.
        TestSupport.idle(200);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows with no TextView under that id are skipped: with one account the list has two
            // children, but only the name row counts, giving a one-element list.
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** A web login is confirmed from the phone; signed out, the server refuses the answer. */
    @Test
    public void confirmsAWebLogin() {
        // No session is stored here, so the confirm tap is refused with a toast and the screen
        // stays open.
        LoginConfirmActivity signedOut = Robolectric.buildActivity(LoginConfirmActivity.class).setup().get();
        signedOut.findViewById(R.id.confirm_tv).performClick();
        assertTrue(toasted("登录已过期，请重新登录"));
        assertFalse(signedOut.isFinishing());

        Accounts.signUp("钱多多", "secret66");
        // A new screen is built after sign-up; the confirmed one and the refused one each finish.
        LoginConfirmActivity confirm = Robolectric.buildActivity(LoginConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.confirm_tv).performClick();
        assertTrue(toasted(app.getString(R.string.login_confirm_login)));
        assertTrue(confirm.isFinishing());
        LoginConfirmActivity refuse = Robolectric.buildActivity(LoginConfirmActivity.class).setup().get();
        refuse.findViewById(R.id.cancel_tv).performClick();
        assertTrue(toasted(app.getString(R.string.word_cancel_login)));
        assertTrue(refuse.isFinishing());
    }

    /** A second account is added, then the first one is switched back to. */
    @Test
    public void switchesBetweenAccounts() {
        // Two sign-ups leave the second as the stored session, yet the list shows only that
        // current user, so a sign-up alone does not add the earlier user to the list.
        UserInfo second = Accounts.signUp("孙二娘", "second66");
        UserInfo first = Accounts.signUp("孙大圣", "first666");
        AccountMgrActivity mgr = Robolectric.buildActivity(AccountMgrActivity.class).setup().get();
        RecyclerView list = mgr.findViewById(R.id.recycler_view);
        assertEquals(List.of("孙大圣"), rows(list, R.id.name_tv));

        // Tapping the current account's row keeps the same user.
        list.getChildAt(0).findViewById(R.id.content_tv).performClick();
        TestSupport.idle(300);
        assertEquals(first.getUid(), UserUtils.getUserId(app));

        // The child after the last account row opens password login; logging in there makes the
        // second user current and the list grows to two names in that order.
        list.getChildAt(1).performClick();
        Intent add = shadowOf(mgr).getNextStartedActivity();
        assertEquals(PwdLoginActivity.class.getName(), add.getComponent().getClassName());
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class, add).setup().get();
        type(login, R.id.phone_input, second.getPhone());
        type(login, R.id.pwd_input, "second66");
        login.findViewById(R.id.submit_tv).performClick();
        assertTrue(TestSupport.idleUntil(5000, login::isFinishing));
        assertEquals(second.getUid(), UserUtils.getUserId(app));
        assertEquals(List.of("孙二娘", "孙大圣"), rows(list, R.id.name_tv));

        // a finger on the name switches: the name sits in the row's body that takes the tap
        Ui.tap(list, list.getChildAt(1).findViewById(R.id.name_tv));
        // Switching back restores the first user's password as well as the uid.
        assertTrue(toasted(app.getString(R.string.word_already_switch)));
        assertEquals(first.getUid(), UserUtils.getUserId(app));
        assertEquals("first666", UserUtils.getUserPwd(app));
    }

    /** Answers the picture code screen the activity opened for its result (as the user reads it). */
    static void solvePictureCode(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the picture screen must be the
        // next one started by from.
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), open.getComponent().getClassName());
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, open).setup().get();
        ((EditText) verify.findViewById(R.id.input_code_ed)).setText(CodeUtils.getInstance().getCode());
        assertTrue(TestSupport.idleUntil(3000, verify::isFinishing));
        // Hands the picture screen's result back to from as its activity result, which lets from
        // go on to send the SMS request.
        shadowOf(from).receiveResult(open, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
    }

    /** The code screen of a phone: sends the code (past the picture code), types it, returns the screen. */
    static SmsAuthActivity proveSmsCode(Intent open, String phone, boolean mistakeFirst) {
        SmsAuthActivity auth = Robolectric.buildActivity(SmsAuthActivity.class, open).setup().get();
        // String.valueOf turns a missing code into "null", so the wait below also works for a
        // phone that never received one.
        String before = String.valueOf(TestSupport.smsInbox(phone));
        LoginInputItem input = auth.findViewById(R.id.sms_input);
        input.getSmsV().performClick();
        solvePictureCode(auth);
        // Waits for a new code in the inbox and a code reported by the input, so an older code for
        // the same phone is never used.
        assertTrue(TestSupport.idleUntil(5000, () -> !before.equals(TestSupport.smsInbox(phone)) && input.getSmsCode() != null));
        String code = TestSupport.smsInbox(phone);
        if (mistakeFirst) {
            // wrong returns 1111 for 0000 and 0000 otherwise, so the typed code never matches.
            input.getTextView().setText(LoginJobsTest.wrong(code));
            auth.findViewById(R.id.menu_tv).performClick();
            assertTrue(toasted(auth.getString(R.string.tip_sms_virific_failed)));
            assertFalse(auth.isFinishing());
        }
        input.getTextView().setText(code);
        auth.findViewById(R.id.menu_tv).performClick();
        // Checked straight after the click with no idling, so an accepted code closes the screen
        // without waiting on the looper.
        assertTrue(auth.isFinishing());
        return auth;
    }

    /** The bound phone is changed: the old phone's code, then the new phone's (a wrong one first). */
    @Test
    public void changesTheBoundPhone() {
        UserInfo user = Accounts.signUp("冯安全", "secret66");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        TextView phone = safe.findViewById(R.id.phone_tv);
        // The phone row reads the bound label followed by the number as cutPhone formats it.
        assertEquals(app.getString(R.string.word_has_bind) + Utils.cutPhone(user.getPhone()), phone.getText().toString());

        safe.findViewById(R.id.bind_phone_tv).performClick();
        Intent toOld = shadowOf(safe).getNextStartedActivity();
        SmsAuthActivity old = proveSmsCode(toOld, user.getPhone(), false);
        // Only after the old phone's result is delivered does the safety screen start the
        // new-number screen.
        shadowOf(safe).receiveResult(toOld, Activity.RESULT_OK, shadowOf(old).getResultIntent());

        Intent toInput = shadowOf(safe).getNextStartedActivity();
        InputChangePhoneActivity input = Robolectric.buildActivity(InputChangePhoneActivity.class, toInput).setup().get();
        // A phone no test has used, so the code that arrives belongs to this request.
        String newPhone = Accounts.freshPhone();
        ((EditText) input.findViewById(R.id.inout_phone_ed)).setText(newPhone);
        input.findViewById(R.id.menu_tv).performClick();
        // The new-number screen sends a request before it opens the code screen, hence the wait.
        assertTrue(TestSupport.idleUntil(5000, () -> shadowOf(input).peekNextStartedActivity() != null));
        Intent toNew = shadowOf(input).getNextStartedActivity();
        SmsAuthActivity fresh = proveSmsCode(toNew, newPhone, true);
        shadowOf(input).receiveResult(toNew, Activity.RESULT_OK, shadowOf(fresh).getResultIntent());
        assertTrue(input.isFinishing());

        // The new-number screen's result goes back to the safety screen, which then shows the
        // success toast and rewrites the same phone TextView in place.
        shadowOf(safe).receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertTrue(toasted("更换手机号码成功"));
        assertEquals(newPhone, UserUtils.getUserPhone(app));
        assertEquals(app.getString(R.string.word_has_bind) + Utils.cutPhone(newPhone), phone.getText().toString());
    }

    /** My profile: a new nickname (an empty one first), gender, birthday and avatar; the school row opens its picker. */
    @Test
    public void editsMyProfile() throws Exception {
        UserInfo user = Accounts.signUp("旧名字", "secret66");
        UpdateUserActivity profile = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        LineControllerView name = profile.findViewById(R.id.name_lcv);
        assertEquals("旧名字", name.getContent());

        name.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        UpdateUserNameActivity rename = Robolectric.buildActivity(UpdateUserNameActivity.class, open).setup().get();
        EditText nameEd = rename.findViewById(R.id.name_ed);
        // A name of spaces alone is refused as empty.
        nameEd.setText("   ");
        rename.findViewById(R.id.menu_tv).performClick();
        assertTrue(toasted(app.getString(R.string.user_name_is_empty)));
        nameEd.setText("新名字阿福");
        rename.findViewById(R.id.menu_tv).performClick();
        assertTrue(TestSupport.idleUntil(5000, rename::isFinishing));
        assertEquals("新名字阿福", UserUtils.getUserName(app));

        profile.findViewById(R.id.sex_lcv).performClick();
        // Item 1 of the gender dialog is the one the server later reports as sex "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        LineControllerView sex = profile.findViewById(R.id.sex_lcv);
        assertEquals(app.getString(R.string.sex_wuman), sex.getContent());
        // Lets the gender update reach the server before the birthday dialog opens; the server
        // values are checked at the end.
        TestSupport.idle(1000);

        // born 20 years ago tomorrow: 19 years old
        LocalDate born = LocalDate.now().minusYears(20).plusDays(1);
        profile.findViewById(R.id.age_lcv).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, hence the minus one; with tomorrow's birthday
        // twenty years back, the user is 19 today.
        date.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(5000, () -> "19".equals(UserUtils.getUserAge(app))));

        profile.findViewById(R.id.face_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        File photo = File.createTempFile("face", ".jpg", app.getCacheDir());
        // A few bytes are written instead of a whole image, and the upload still goes through.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        Intent picked = new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(List.of(photo.getPath())));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked);
        // String.valueOf guards the wait against a null avatar while the upload is still running.
        assertTrue(TestSupport.idleUntil(5000, () -> String.valueOf(UserUtils.getUserAvatar(app))
                .startsWith("https://avatar.app-cdn.example/" + user.getUid() + ".jpg?")));

        profile.findViewById(R.id.school_lcv).performClick();
        assertEquals(BindMySchoolActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Logs in again over HTTP to read the profile the server holds, proving the name, sex and
        // age reached the server and not only the local preferences.
        UserInfo onServer = HttpReq.doHttpReqForObject(RequestManage.newLoginReq(app, user.getPhone(), "secret66", null, 2), UserInfo.class);
        assertEquals("新名字阿福", onServer.getUname());
        assertEquals("1", onServer.getSex());
        assertEquals("19", onServer.getAge());
    }

    /**
     * The account list: an account whose password changed elsewhere cannot be switched to (the
     * current one stays); removing the current account signs out and opens the login page.
     */
    @Test
    public void accountListRules() {
        UserInfo other = Accounts.signUp("乙同学", "other666");
        HttpReq.doHttpReqForObject(RequestManage.newGetSmsCode(other.getPhone(), "pwd", "86"), String.class);
        // Resets the other user's password with the code just sent, so the credentials saved next
        // are stale.
        HttpReq.doHttpReqForObject(RequestManage.newReSetPwdReq(other.getPhone(), "changed66", TestSupport.smsInbox(other.getPhone())), String.class);
        MultiAccountMgr.saveAccount(other);
        // Signed up last, this user is the current one.
        UserInfo me = Accounts.signUp("甲同学", "mine6666");

        AccountMgrActivity mgr = Robolectric.buildActivity(AccountMgrActivity.class).setup().get();
        RecyclerView list = mgr.findViewById(R.id.recycler_view);
        List<String> names = rows(list, R.id.name_tv);
        assertEquals(2, names.size());
        // Rows are found by name because their order is not asserted here.
        list.getChildAt(names.indexOf("乙同学")).findViewById(R.id.content_tv).performClick();
        assertTrue(toasted("手机号或密码错误"));
        // The failed switch leaves the current user in place.
        assertEquals(me.getUid(), UserUtils.getUserId(app));

        list.getChildAt(names.indexOf("甲同学")).findViewById(R.id.remove_tv).performClick();
        ((DeleteAccountConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        TestSupport.idle(300);
        assertFalse(Utils.isLogin(app));
        assertEquals(List.of("乙同学"), rows(list, R.id.name_tv));
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(mgr).getNextStartedActivity().getComponent().getClassName());
    }
}
