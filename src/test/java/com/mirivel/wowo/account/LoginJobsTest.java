package com.mirivel.wowo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.login.view.PwdLoginActivity;
import com.mirivel.wowo.android.login.view.SmsAuthLoginActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.SignUtil;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.util.CodeUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.login.VerifyCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways into an account, from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        Accounts.signOut();
        TestSupport.idle(100);
    }

    /** Clicks the screen's submit button and returns the screen it opens (null if none in 5 s). */
    static Intent submit(Activity screen) {
        screen.findViewById(R.id.submit_tv).performClick();
        TestSupport.idleUntil(5000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static void type(Activity screen, int input, String text) {
        ((LoginInputItem) screen.findViewById(input)).getTextView().setText(text);
    }

    static boolean toasted(String text) {
        return TestSupport.idleUntil(5000, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Types a code into the code screen; true once the screen closed (logged in). */
    static boolean enterCode(SmsAuthLoginActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.sms_fill_black_view)).setText(code);
        return TestSupport.idleUntil(5000, screen::isFinishing);
    }

    static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Phone + SMS code from the login screen: a wrong code, then the right one. */
    @Test
    public void logsInWithPhoneAndSmsCode() {
        // on a phone the app never logged in on (he signed up on another)
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        assertEquals("+86", ((TextView) login.findViewById(R.id.select_loc_tv)).getText().toString());
        UserInfo user = Accounts.signUp("林小北", "secret66");
        Accounts.signOut();
        type(login, R.id.phone_input, user.getPhone());
        Intent next = submit(login);
        assertEquals(SmsAuthLoginActivity.class.getName(), next.getComponent().getClassName());

        SmsAuthLoginActivity code = Robolectric.buildActivity(SmsAuthLoginActivity.class, next).setup().get();
        String sent = TestSupport.smsInbox(user.getPhone());
        assertFalse(enterCode(code, wrong(sent)));
        assertTrue(toasted("验证码错误"));
        assertEquals("", ((EditText) code.findViewById(R.id.sms_fill_black_view)).getText().toString());
        assertFalse(Utils.isLogin(app));

        assertTrue(enterCode(code, sent));
        assertEquals(user.getUid(), UserUtils.getUserId(app));
        assertNotEquals(user.getAccesstoken(), UserUtils.getUserAccessToKen(app));
        assertTrue(Utils.isLogin(app));
    }

    /** A request signed with another key than the one handed out is refused; the screen says so. */
    @Test
    public void badlySignedRequestIsRefused() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(5000, () -> !TextUtils.isEmpty(SignUtil.getSignKey(app))));
        SignUtil.setSignKey(app, SignUtil.getSignKey(app) + "0");
        String phone = Accounts.freshPhone();
        type(login, R.id.phone_input, phone);
        assertNull(submit(login));
        assertTrue(toasted("你的请求被拒绝！"));
        assertNull(TestSupport.smsInbox(phone));
    }

    /** One-key login finds no carrier gateway, so the screen offers phone + SMS code instead. */
    @Test
    public void oneKeyLoginFallsBackToSmsCode() {
        Intent intent = new Intent(app, PhoneLoginActivity.class).putExtra("attemptOneKeyLogin", true);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        TestSupport.idle(200);
        assertEquals(app.getString(R.string.login2_phone_login_regiter),
                ((TextView) login.findViewById(R.id.title_tv)).getText().toString());
        String phone = Accounts.freshPhone();
        type(login, R.id.phone_input, phone);
        Intent next = submit(login);
        assertEquals(SmsAuthLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, TestSupport.smsInbox(phone).length());
    }

    /** Password login: a wrong password is refused, the right one logs in. */
    @Test
    public void logsInWithPassword() {
        UserInfo user = Accounts.signUp("周一鸣", "secret66");
        Accounts.signOut();

        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        type(login, R.id.phone_input, user.getPhone());
        // the phone field shows no code button: a tap there would ask for a code of no type and stop the app
        assertFalse(((LoginInputItem) login.findViewById(R.id.phone_input)).getSmsV().isShown());
        type(login, R.id.pwd_input, "secret67");
        assertNull(submit(login));
        assertTrue(toasted("手机号或密码错误"));
        assertFalse(Utils.isLogin(app));

        type(login, R.id.pwd_input, "secret66");
        login.findViewById(R.id.submit_tv).performClick();
        assertTrue(TestSupport.idleUntil(5000, login::isFinishing));
        assertEquals(user.getUid(), UserUtils.getUserId(app));
        assertEquals("2", UserUtils.getUserLoginType(app));
        assertEquals("secret66", UserUtils.getUserPwd(app));
    }

    /** QQ and WeChat sign-in: neither client is there to authorise, so nobody is logged in. */
    @Test
    public void qqAndWechatLoginAreNotAuthorised() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        login.findViewById(R.id.qq_iv).performClick();
        assertTrue(toasted(app.getString(R.string.tip_need_install_can_to, "QQ")));
        login.findViewById(R.id.weixin_iv).performClick();
        assertTrue(toasted(app.getString(R.string.tip_need_install_can_to, app.getString(R.string.word_wx))));
        TestSupport.idle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(Utils.isLogin(app));
    }

    /** A password login from a phone the account never used asks for an SMS code first. */
    @Test
    public void verifiesANewDevice() {
        UserInfo user = Accounts.signUp("吴小满", "secret66", "another-phone");
        Accounts.signOut();

        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        type(login, R.id.phone_input, user.getPhone());
        type(login, R.id.pwd_input, "secret66");
        Intent next = submit(login);
        assertEquals(SmsAuthLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SmsAuthLoginActivity.TYPE_DEVICES_AUTH_4_LOGIN, next.getStringExtra("type"));
        assertFalse(Utils.isLogin(app));

        SmsAuthLoginActivity code = Robolectric.buildActivity(SmsAuthLoginActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.login2_new_devices_auth_tip),
                ((TextView) code.findViewById(R.id.note_tv)).getText().toString());
        String sent = TestSupport.smsInbox(user.getPhone());
        assertFalse(enterCode(code, wrong(sent)));
        assertTrue(toasted("验证码错误"));
        assertTrue(enterCode(code, sent));
        assertEquals(user.getUid(), UserUtils.getUserId(app));
        assertTrue(Utils.isLogin(app));
    }

    /**
     * Asking for codes: an empty phone is refused on the screen; a second request within 30
     * minutes first asks for the picture code (a wrong one sends nothing), then sends the SMS; a
     * phone too short for its area code gets none.
     */
    @Test
    public void smsCodeRequestRules() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.phone_input, "");
        assertNull(submit(login));
        assertTrue(toasted(app.getString(R.string.login_tip_phone_empty)));
        // the refused one was no request: the first code is sent at once
        type(login, R.id.phone_input, Accounts.freshPhone());
        assertEquals(SmsAuthLoginActivity.class.getName(), submit(login).getComponent().getClassName());

        String phone = Accounts.freshPhone();
        type(login, R.id.phone_input, phone);
        Intent picture = submit(login);
        assertEquals(VerifyCodeActivity.class.getName(), picture.getComponent().getClassName());
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, picture).setup().get();
        EditText code = verify.findViewById(R.id.input_code_ed);
        code.setText(wrong(CodeUtils.getInstance().getCode()));
        assertTrue(toasted(app.getString(R.string.tip_sms_virific_failed)));
        assertFalse(verify.isFinishing());
        assertNull(TestSupport.smsInbox(phone));

        code.setText(CodeUtils.getInstance().getCode());
        assertTrue(TestSupport.idleUntil(3000, verify::isFinishing));
        shadowOf(login).receiveResult(picture, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(TestSupport.idleUntil(5000, () -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(SmsAuthLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, TestSupport.smsInbox(phone).length());

        // a phone too short for +86 is refused, the picture code passed or not
        type(login, R.id.phone_input, "13712");
        picture = submit(login);
        verify = Robolectric.buildActivity(VerifyCodeActivity.class, picture).setup().get();
        ((EditText) verify.findViewById(R.id.input_code_ed)).setText(CodeUtils.getInstance().getCode());
        assertTrue(TestSupport.idleUntil(3000, verify::isFinishing));
        shadowOf(login).receiveResult(picture, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(toasted(app.getString(R.string.login_tip_phone_num_not_right)));
        assertNull(TestSupport.smsInbox("13712"));
    }
}
