/*
 * Checks three home-screen rules under Robolectric: a push extra in the launch intent chooses the
 * opening tab, back must be pressed twice to leave, and the knowledge tab's hot stations row swaps
 * its batch on "换一换". Each test opens its own HomeActivity through Ui, and the setup and teardown
 * close screens so one test's activities cannot leak into the next.
 */
package com.mirivel.wowo.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.space.Stations;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the home screen rests on: push routing, leaving it, the hot stations row. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void closeLeftOpen() {
        Ui.closeLeftOpen();
    }

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    /** A notification push opens on the message tab; one back only warns, a second one leaves. */
    @Test
    public void routesPushesAndAsksTwiceToLeave() {
        // The push type goes in as a one-element String array under "pushType"; the notify type is
        // what selects the message tab checked below.
        HomeActivity home = Ui.open(HomeActivity.class, new Intent().putExtra("pushType", new String[]{PushUtils.TYPE_TC_NOTIFY}));
        Ui.run(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_msg_cl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_page_cl).getVisibility());
        assertTrue(home.findViewById(R.id.home_tab_message).isSelected());

        // Back is pressed with the home tab selected, not on the message tab the push opened.
        home.findViewById(R.id.home_tab_home).performClick();
        home.onBackPressed();
        assertEquals(app.getString(R.string.home_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The first press only showed the exit tip, so this second press is the one expected to
        // finish the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The knowledge tab's hot row shows six stations, and "change" brings the next ones. */
    @Test
    public void hotStationsRowChangesBatch() {
        Accounts.signUp("热门站长", "secret66");
        // Seven stations, one more than the six the row shows, so a second batch has at least one
        // station to bring.
        for (int i = 0; i < 7; i++) {
            Stations.make(Stations.unique("热站" + i + "_"));
        }
        HomeActivity home = Ui.open(HomeActivity.class, null);
        // Page 4 of the home pager is the knowledge tab; the wait lasts until its list holds the
        // hot row's title.
        assertTrue(Ui.runUntil(8000, () -> HomeJobsTest.page(home, R.id.home_page_pager, 4).contains("热门空间站")));
        // Keeps the page's root view, so hotRow can read the same list again after the tap.
        View rays = ((com.mirivel.wowo.view.base.ViewPagerAdapter) ((android.support.v4.view.ViewPager)
                home.findViewById(R.id.home_page_pager)).getAdapter()).getItem(4).getView();
        String before = hotRow(rays);
        Ui.tapRow(Ui.list(rays), "换一换");
        // Compares against the text captured before the tap, and waits until the new batch
        // replaces it.
        assertTrue(Ui.runUntil(5000, () -> !hotRow(rays).equals(before)));
        assertNotEquals(before, hotRow(rays));
    }

    /** The texts of the hot row, from its title on. */
    static String hotRow(View rays) {
        String rows = Ui.rows(Ui.list(rays));
        int at = rows.indexOf("热门空间站");
        // Cuts from the title to the next newline, so only the hot row's own line is compared; for
        // "最新 \n热门空间站 甲 乙 \n…" it gives "热门空间站 甲 乙 ". If the title or a following newline is
        // missing, indexOf gives -1 and substring throws.
        return rows.substring(at, rows.indexOf('\n', at));
    }
}
