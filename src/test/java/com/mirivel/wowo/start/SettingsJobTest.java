/*
 * Goes through the settings screens. It covers notification switches built from the JSON list in
 * "server.pushSwitches", the general options for autoplay, cache and language, the privacy block
 * list, the about page, and the signed-out path. open clicks a row, takes the intent that click
 * started, and builds the activity named by that intent, so each test follows the app's real
 * navigation. toggle polls the notification list until the row with a given label shows, then
 * returns its switch. tearDown resets process-wide state so it does not carry into later tests.
 */
package com.mirivel.wowo.start;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.settings.CommonActivity;
import com.mirivel.wowo.android.settings.NotifySettingActivity;
import com.mirivel.wowo.android.settings.SettingsActivity2;
import com.mirivel.wowo.libaray.language.MultiLanguageUtil;
import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.SettingUtils;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.setting.AboutActivity;
import com.tencent.qcloud.timchat.ui.BlackListActivity;
import com.tencent.qcloud.timchat.ui.LineControllerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: notifications, general (autoplay, cache), privacy, about; signed out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @After
    public void tearDown() {
        System.clearProperty("server.pushSwitches");
        // Index 0 restores the first language choice, so choosesEnglish does not leave later tests
        // running in English.
        MultiLanguageUtil.getInstance().updateLanguage(0);
        Ui.closeAll();
    }

    /**
     * The row must start an activity. Otherwise getNextStartedActivity returns null and classOf
     * throws.
     */
    static Activity open(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent i) {
        try {
            // The unchecked cast relies on the component naming an Activity. A missing class
            // becomes an AssertionError, so the test fails instead of throwing a checked
            // exception.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The switch of the notification row named so, once the list has loaded. */
    static SwitchButton toggle(Activity notify, String name) {
        RecyclerView list = notify.findViewById(R.id.recycler_view);
        SwitchButton[] found = new SwitchButton[1];
        // Scans only the children attached to the list, so the wanted row must be on screen. If
        // several rows match, the last one wins. The scan gives up after 5000 ms.
        assertTrue(TestSupport.idleUntil(5000, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row instanceof LineControllerView && OpenAppJobTest.shows(row, name)) found[0] = ((LineControllerView) row).getSwitchView();
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void notificationsGeneralPrivacyAndAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three switches, all on, so each later check starts from true.
        System.setProperty("server.pushSwitches", "[{\"paramName\":\"reply\",\"name\":\"评论和回复\",\"value\":true},"
                + "{\"paramName\":\"fans\",\"name\":\"新粉丝\",\"value\":true},{\"paramName\":\"like\",\"name\":\"点赞\",\"value\":true}]");
        Accounts.signUp("设置页用户", "pw123456");
        Activity settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();

        // notifications: the server's switches; turning "new fans" off is kept by the server and mutes such pushes
        Activity notify = open(settings, R.id.notify_llc);
        SwitchButton fans = toggle(notify, "新粉丝");
        assertTrue(fans.isChecked() && toggle(notify, "点赞").isChecked());
        // The click sends the change to the server. The test waits for the local setting to turn
        // off, then checks that a push map whose type is "9" is refused.
        fans.performClick();
        assertTrue(TestSupport.idleUntil(5000, () -> !SettingUtils.getNotifyGetFanseIsOn(app)));
        Map<String, Object> fanPush = new HashMap<>();
        fanPush.put("type", "9");
        assertFalse(PushUtils.canPush(fanPush));
        // A freshly built screen reloads the switches from the server, so this shows the change
        // was kept there. The check on the next line shows the reply switch was left alone.
        assertFalse(toggle(Robolectric.buildActivity(NotifySettingActivity.class).setup().get(), "新粉丝").isChecked());
        assertTrue(toggle(Robolectric.buildActivity(NotifySettingActivity.class).setup().get(), "评论和回复").isChecked());
        // with the system's notifications off, a switch leads to the system page and springs back
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Clears the queue so that the next started activity can only come from this switch's
        // click.
        shadowOf(app).clearNextStartedActivities();
        SwitchButton like = toggle(Robolectric.buildActivity(NotifySettingActivity.class).setup().get(), "点赞");
        like.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        TestSupport.idle(500);
        // After 500 ms the switch is back on and so is the stored setting, so a refused flip
        // changes nothing.
        assertTrue(like.isChecked() && SettingUtils.getNotifyGetLikeIsOn(app));
        // Notifications are turned back on so that the later steps run with them enabled.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);

        // general: autoplay on Wi-Fi only, and clearing the cache
        Activity common = open(settings, R.id.common_llc);
        common.findViewById(R.id.auto_play_just_wifi).performClick();
        assertEquals(0, SettingUtils.getMediaPlayType(app));
        common.findViewById(R.id.auto_play_close).performClick();
        // Per these checks, the play type is 0 for Wi-Fi only and -1 for autoplay off, and the
        // selection markers follow the choice.
        assertEquals(-1, SettingUtils.getMediaPlayType(app));
        assertEquals(View.VISIBLE, common.findViewById(R.id.auto_play_close_sel).getVisibility());
        assertEquals(View.GONE, common.findViewById(R.id.auto_play_just_wifi_sel).getVisibility());
        // Saves a cache entry first so that clearing has something to remove and the key can be
        // checked afterwards.
        HttpCacheManage.save("settings-test-key", "[\"cached\"]");
        common.findViewById(R.id.clear_cache_llc).performClick();
        // Clearing the cache goes through a confirm dialog. The size shown then drops to "0.00B"
        // on its own schedule, which is why the test polls for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        LineControllerView size = common.findViewById(R.id.clear_cache_llc);
        assertTrue(TestSupport.idleUntil(5000, () -> "0.00B".equals(size.getContent())));
        assertEquals(null, HttpCacheManage.get("settings-test-key"));

        // privacy leads to the block list; about shows the version
        assertEquals(BlackListActivity.class.getName(), classOf(open(open(settings, R.id.privacy_llc), R.id.black_list_ll).getIntent()).getName());
        Activity about = open(settings, R.id.about_llc);
        assertTrue(about instanceof AboutActivity);
        assertEquals("版本 2.6.7", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        // signed out, the personal rows ask for a login first
        Utils.dismissConnection(app);
        settings.findViewById(R.id.notify_llc).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** English chosen in the general settings: the home screen the app restarts shows English words. */
    @Test
    public void choosesEnglish() throws Exception {
        // the language setting is a process-wide singleton: bound to this test's application, as at the app's start
        java.lang.reflect.Field one = MultiLanguageUtil.class.getDeclaredField("sInstance");
        one.setAccessible(true);
        one.set(null, null);
        MultiLanguageUtil.init(RuntimeEnvironment.getApplication());
        Activity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
        common.findViewById(R.id.language_llc).performClick();
        Ui.tapRow(Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "English");
        // Choosing a language restarts the app. The intent that restart started is used to build
        // the home screen.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = Ui.open(HomeActivity.class, restart);
        assertEquals("Home", ((TextView) home.findViewById(R.id.home_tab_home)).getText().toString());
    }

    /** Two switches flipped before the first answer: each switch shows what is kept for it. */
    @Test
    public void twoQuickSwitchesKeepTheirOwnSettings() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("server.pushSwitches", "[{\"paramName\":\"fans\",\"name\":\"新粉丝\",\"value\":true},"
                + "{\"paramName\":\"like\",\"name\":\"点赞\",\"value\":true}]");
        Accounts.signUp("手快用户", "pw123456");
        Activity notify = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        SwitchButton fans = toggle(notify, "新粉丝"), like = toggle(notify, "点赞");
        // Both switches are clicked back to back, before either request is answered.
        fans.performClick();
        like.performClick();
        TestSupport.idle(1500);
        // Each switch must match its own stored setting. If the replies crossed over, one of these
        // checks would fail.
        assertEquals(fans.isChecked(), SettingUtils.getNotifyGetFanseIsOn(app));
        assertEquals(like.isChecked(), SettingUtils.getNotifyGetLikeIsOn(app));
    }
}
