/*
 * Robolectric tests walk the phone sign-up, password reset and password change screens, handing
 * each screen's outgoing intent to the next one built with Robolectric.buildActivity. Helpers from
 * LoginJobsTest type into fields, submit a screen and return the intent it started, with null
 * expected when the screen refuses the input, and check toasts. TestSupport.smsInbox gives the
 * code last sent to a phone. The @After method signs out so each test begins logged out.
 */
package com.mirivel.wowo.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.login.view.InputPhoneActivity;
import com.mirivel.wowo.android.login.view.ModifyPwdActivity;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.login.view.PwdLoginActivity;
import com.mirivel.wowo.android.login.view.SetPwdActivity2;
import com.mirivel.wowo.android.login.view.SmsAuthLoginActivity;
import com.mirivel.wowo.android.settings.accountasfe.ChangePwdActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.login.EnterUserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mirivel.wowo.account.LoginJobsTest.enterCode;
import static com.mirivel.wowo.account.LoginJobsTest.submit;
import static com.mirivel.wowo.account.LoginJobsTest.toasted;
import static com.mirivel.wowo.account.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing a new phone up, and forgetting, resetting and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        Accounts.signOut();
        TestSupport.idle(100);
    }

    /** A phone with no account: its code, a password (one too short first), then the profile. */
    @Test
    public void signsUpANewPhone() {
        String phone = Accounts.freshPhone();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.phone_input, phone);
        // submit returns the intent the phone screen started, which becomes the code screen's
        // intent.
        SmsAuthLoginActivity code = Robolectric.buildActivity(SmsAuthLoginActivity.class, submit(login)).setup().get();
        assertFalse(enterCode(code, TestSupport.smsInbox(phone)));
        // Waits for the code screen to start the next step once the code is entered.
        TestSupport.idleUntil(5000, () -> shadowOf(code).peekNextStartedActivity() != null);
        Intent next = shadowOf(code).getNextStartedActivity();
        assertEquals(SetPwdActivity2.class.getName(), next.getComponent().getClassName());

        SetPwdActivity2 pwd = Robolectric.buildActivity(SetPwdActivity2.class, next).setup().get();
        // "abc12" is 5 characters, one short of 6, so no next screen starts.
        type(pwd, R.id.pwd_input, "abc12");
        assertNull(submit(pwd));
        assertTrue(toasted("请输入至少6位字符的密码"));
        type(pwd, R.id.pwd_input, "abc123456");
        next = submit(pwd);
        assertEquals(EnterUserInfoActivity.class.getName(), next.getComponent().getClassName());

        EnterUserInfoActivity info = Robolectric.buildActivity(EnterUserInfoActivity.class, next).setup().get();
        View finish = info.findViewById(R.id.finish_iv);
        assertEquals(app.getString(R.string.done), ((TextView) finish).getText().toString());
        // Finish stays unclickable until a name is typed and the girl icon is picked.
        assertFalse(finish.isClickable());
        ((EditText) info.findViewById(R.id.name_ed)).setText("新同学小安");
        info.findViewById(R.id.im_girl_iv).performClick();
        assertTrue(finish.isClickable());
        finish.performClick();
        assertTrue(TestSupport.idleUntil(5000, () -> shadowOf(info).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Login state, phone, name and password are all expected in the stored user data
        // afterwards.
        assertTrue(Utils.isLogin(app));
        assertEquals(phone, UserUtils.getUserPhone(app));
        assertEquals("新同学小安", UserUtils.getUserName(app));
        assertEquals("abc123456", UserUtils.getUserPwd(app));
    }

    /** Forgotten password reset by SMS code (a too short one first), then changed in the settings. */
    @Test
    public void resetsAndChangesThePassword() {
        // on a phone the app never logged in on (she signed up on another)
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        UserInfo user = Accounts.signUp("郑可", "secret66");
        Accounts.signOut();
        type(login, R.id.phone_input, user.getPhone());
        // right_tv leads to InputPhoneActivity, where the reset starts.
        login.findViewById(R.id.right_tv).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InputPhoneActivity.class.getName(), next.getComponent().getClassName());
        InputPhoneActivity input = Robolectric.buildActivity(InputPhoneActivity.class, next).setup().get();
        // The sign-up's code is kept so the wait below can tell when the reset's new code has
        // arrived.
        String signUpCode = TestSupport.smsInbox(user.getPhone());
        ModifyPwdActivity reset = Robolectric.buildActivity(ModifyPwdActivity.class, submit(input)).setup().get();
        String note = ((TextView) reset.findViewById(R.id.note_tv)).getText().toString();
        // The note text doubles as the failure message.
        assertTrue(note, note.contains("+86 "));
        assertTrue(TestSupport.idleUntil(5000, () -> !signUpCode.equals(TestSupport.smsInbox(user.getPhone()))));
        // The fresh code goes into the field with id phone_input.
        type(reset, R.id.phone_input, TestSupport.smsInbox(user.getPhone()));
        // "new1" is 4 characters, below the minimum, so the reset stays on its screen.
        type(reset, R.id.pwd_input, "new1");
        assertNull(submit(reset));
        assertTrue(toasted(app.getString(R.string.login_pwd_input_request)));
        type(reset, R.id.pwd_input, "newpass88");
        next = submit(reset);
        assertTrue(toasted(app.getString(R.string.login2_pwd_modify_success)));
        assertEquals(PwdLoginActivity.class.getName(), next.getComponent().getClassName());

        PwdLoginActivity again = Robolectric.buildActivity(PwdLoginActivity.class, next).setup().get();
        type(again, R.id.phone_input, user.getPhone());
        type(again, R.id.pwd_input, "newpass88");
        again.findViewById(R.id.submit_tv).performClick();
        // The login screen finishing marks a successful login with the new password.
        assertTrue(TestSupport.idleUntil(5000, again::isFinishing));
        assertTrue(Utils.isLogin(app));

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The sign-up password no longer holds after the reset, so this change is refused.
        type(change, R.id.oldpwd_input, "secret66");
        type(change, R.id.newpwd_input, "second99");
        change.findViewById(R.id.menu_tv).performClick();
        assertTrue(toasted("原密码错误"));
        type(change, R.id.oldpwd_input, "newpass88");
        change.findViewById(R.id.menu_tv).performClick();
        assertTrue(toasted(app.getString(R.string.tip_word_pwd_modify_success)));
        assertTrue(change.isFinishing());
        // The stored password follows the last change.
        assertEquals("second99", UserUtils.getUserPwd(app));
        assertNotEquals("newpass88", UserUtils.getUserPwd(app));
    }

    /**
     * Sign-up rules: the password must be given, 6 long without its outer spaces, and takes at most
     * 18 characters; the nickname at most 16; the server refuses a sign-up whose phone no SMS code
     * proved.
     */
    @Test
    public void signUpRules() {
        // No SMS code was checked for this phone: the UserInfo is built by hand with only the
        // phone and country code 86 and handed straight to the password screen.
        String phone = Accounts.freshPhone();
        UserInfo unproven = new UserInfo();
        unproven.setPhone(phone);
        unproven.setLocCode("86");
        Intent intent = new Intent(app, SetPwdActivity2.class).putExtra("userInfo", unproven);
        SetPwdActivity2 pwd = Robolectric.buildActivity(SetPwdActivity2.class, intent).setup().get();
        type(pwd, R.id.pwd_input, "");
        assertNull(submit(pwd));
        assertTrue(toasted("密码不能为空!"));
        // Trimmed, "   abcde   " is 5 characters, one short of 6.
        type(pwd, R.id.pwd_input, "   abcde   ");
        assertNull(submit(pwd));
        assertTrue(toasted("请输入至少6位字符的密码"));
        // 19 characters are typed; the password passed on is the first 18.
        type(pwd, R.id.pwd_input, "abcdefghij123456789");
        Intent next = submit(pwd);
        assertEquals("abcdefghij12345678", ((UserInfo) next.getParcelableExtra("userInfo")).getPassword());

        EnterUserInfoActivity info = Robolectric.buildActivity(EnterUserInfoActivity.class, next).setup().get();
        EditText name = info.findViewById(R.id.name_ed);
        // 17 characters, one over the limit of 16.
        name.setText("一二三四五六七八九十一二三四五六七");
        info.findViewById(R.id.finish_iv).performClick();
        assertTrue(toasted(app.getString(R.string.tip_nick_lenght_too_long)));
        name.setText("没验证的人");
        info.findViewById(R.id.finish_iv).performClick();
        // The server's refusal shows as this toast; no screen starts and the app stays logged out.
        assertTrue(toasted("验证码错误"));
        TestSupport.idle(300);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(Utils.isLogin(app));
    }
}
