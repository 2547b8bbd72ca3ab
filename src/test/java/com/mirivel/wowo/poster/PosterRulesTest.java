/*
 * Robolectric tests of the poster screens: the order in which the editor rejects an incomplete
 * poster, how the cost screen trims a pasted price, how the list's category and district menus
 * combine, and how the detail screen's calendar button adds and removes an event. The helpers send
 * and menu are shared by the tests. send builds a fresh editor for each call and returns the
 * latest toast, so each assertion sees the message of that one click. Fixtures come from
 * Accounts.signUp, PosterBrowseJobTest.publish and system properties set before the screens load.
 * TestSupport.idle lets queued work finish before each check.
 */
package com.mirivel.wowo.poster;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.poster.view.PosterEditCostActivity;
import com.mirivel.wowo.android.poster.view.PosterEditActivity;
import com.mirivel.wowo.android.poster.view.PosterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner supplies the Android framework inside the JVM, so activities can be built,
 * clicked and read without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterRulesTest {

    /** What the editor says when a poster with these fields is sent. */
    static String send(PosterBean p) {
        // The editor takes its fields from the "PosterBean" extra at setup, so each call reflects
        // whatever p holds at that moment.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PosterEditActivity.class).putExtra("PosterBean", p);
        PosterEditActivity edit = Robolectric.buildActivity(PosterEditActivity.class, i).setup().get();
        // Resetting before the click means the returned text comes from this send and not from a
        // toast shown during setup.
        ShadowToast.reset();
        edit.findViewById(R.id.pub_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPosterIsSentOnlyWithEverythingItNeedsInOrder() {
        Accounts.signUp("规则检查", "poster3201");
        long now = System.currentTimeMillis();
        PosterBean p = new PosterBean();
        p.setPoster("https://img.example/rule.png");
        p.setTitle("规则讲座");
        // Begin is 2 h ahead (7200000 ms) and end only 1 h ahead (3600000 ms), so the end comes
        // first and the time check fails.
        p.setBeginTime(now + 7200000L);
        p.setEndTime(now + 3600000L);
        assertEquals("活动起始时间必须小于结束时间", send(p));
        // The end is now 2.5 h ahead (9000000 ms), later than the 2 h start, so the next missing
        // field is reported.
        p.setEndTime(now + 9000000L);
        assertEquals("请选择位置地址", send(p));
        // Marking the poster online satisfies the location check without an address, as the next
        // message shows.
        p.setOnline("1");
        assertEquals("请选择活动类型", send(p));
        p.setClassify("讲座");
        assertEquals("请输入活动费用", send(p));
        // A cost of "0" is accepted as entered; the run stops at the organizer check, so no poster
        // is actually sent.
        p.setCost("0");
        assertEquals("请选择主办方", send(p));
    }

    /** A price pasted with three decimals and no currency sign is cut to two and handed back. */
    @Test
    public void aPastedPriceKeepsTwoDecimals() {
        PosterEditCostActivity cost = Robolectric.buildActivity(PosterEditCostActivity.class).setup().get();
        ((EditText) cost.findViewById(R.id.price_ed)).setText("12.345");
        // With "12.345" typed, the result is "12.34": the third decimal is dropped, not rounded up
        // to 12.35.
        cost.findViewById(R.id.submit_btn).performClick();
        assertEquals("12.34", shadowOf(cost).getResultIntent().getStringExtra("cost"));
    }

    /** Opens a menu of the list and picks a choice, once its rows are laid out. */
    static void menu(PosterListActivity list, int menu, String choice) {
        list.findViewById(menu).performClick();
        // The popup needs time to lay out its rows before they can be searched for the choice.
        TestSupport.idle(300);
        // getLatestPopupWindow is application-wide, so the menu just opened must be the last popup
        // shown.
        Jobs.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
        // This gives the filtered list time to reload before the caller counts rows.
        TestSupport.idle(1500);
    }

    @Test
    public void theListMenusNarrowThePostersOfTheCityAndTheirFirstChoiceShowsAll() throws Exception {
        // These two categories fill the category menu that the list offers.
        System.setProperty("server.posterClassify", "[\"讲座\",\"展览\"]");
        Accounts.signUp("筛选用户", "poster3103");
        // Both titles start with "甬江", so one text search counts both posters, while their
        // districts and categories differ.
        PosterBrowseJobTest.publish("甬江讲座", "宁波市", "江北区", "讲座");
        PosterBrowseJobTest.publish("甬江画展", "宁波市", "海曙区", "展览");
        // The saved city decides which posters the list loads.
        com.mirivel.wowo.util.sharepreference.UserUtils.saveSelectCity(RuntimeEnvironment.getApplication(), "宁波市");
        PosterListActivity list = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        TestSupport.idle(1500);
        // Jobs.texts matches the shared prefix here, so both published posters are on screen
        // before any filter is applied.
        assertEquals(2, Jobs.texts(Jobs.root(list), "甬江").size());
        menu(list, R.id.class_ll, "展览");
        assertEquals(0, Jobs.texts(Jobs.root(list), "甬江讲座").size());
        assertEquals(1, Jobs.texts(Jobs.root(list), "甬江画展").size());
        // The district filter adds to the category filter: the exhibition is in 海曙区, not 江北区, so
        // nothing is left.
        menu(list, R.id.loc_ll, "江北区");
        assertEquals(0, Jobs.texts(Jobs.root(list), "甬江").size());
        // The first choice, "全部", clears only the category, so the lecture in 江北区 returns and the
        // label goes back to the menu's default text.
        menu(list, R.id.class_ll, "全部");
        assertEquals(1, Jobs.texts(Jobs.root(list), "甬江讲座").size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.poster_menu_class),
                ((android.widget.TextView) list.findViewById(R.id.class_tv)).getText().toString());
    }

    @Test
    public void leavingAPosterTakesItOutOfThePhoneCalendar() throws Exception {
        // Without both calendar permissions the detail screen could not write to or read the
        // calendar provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The installed calendar's rows are read back below to count events.
        PhoneCalendar calendar = PhoneCalendar.install();
        Accounts.signUp("日历用户", "poster3202");
        String id = PosterBrowseJobTest.publish("日历里的展览", "宁波市", "鄞州区");
        // A bare activity acts as the launcher, so the intent that toNative starts can be captured
        // and built by Jobs.next.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PosterDetailActivity.toNative(from, id);
        PosterDetailActivity detail = Jobs.next(from, PosterDetailActivity.class);
        // The first tap adds one event to the calendar's events table.
        detail.findViewById(R.id.add_my_calendar_tv).performClick();
        TestSupport.idle(1500);
        assertEquals(1, calendar.rows(CalendarContract.Events.CONTENT_URI).size());
        // A second tap on the same button removes the event and restores the add label.
        detail.findViewById(R.id.add_my_calendar_tv).performClick();
        TestSupport.idle(1500);
        assertEquals(0, calendar.rows(CalendarContract.Events.CONTENT_URI).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.word_add_calendar),
                ((android.widget.TextView) detail.findViewById(R.id.add_my_calendar_tv)).getText().toString());
    }
}
