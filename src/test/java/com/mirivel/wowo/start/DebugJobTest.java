/*
 * Drives the debug tools under Robolectric for a signed-up user. The device is offered
 * registration and registered by name. Once its IMEI is in the server.testDevices property, the
 * debug page shows the uid, records API calls and lists them, and opens the profile viewer. A
 * second test records two requests, opens the API log table and removes one row. The helpers turn
 * a started-activity intent into a live activity, find a showing dialog by its message, and search
 * a RecyclerView's rendered rows for text. PushJobTest reuses saying.
 */
package com.mirivel.wowo.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.debug.DebugActivity;
import com.mirivel.wowo.view.debug.RegisterDevicesActivity;
import com.mirivel.wowo.view.debug.adapter.CacheItemAdapter;
import com.mirivel.wowo.view.debug.cachemgr.CacheBean;
import com.mirivel.wowo.view.debug.cachemgr.TableViewActivity;
import com.tencent.qcloud.timchat.ui.LineControllerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug tools: a test device registers, is activated, then logs and views the API calls and stored data. */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {

    @After
    public void tearDown() {
        // The property and the static flag are process-wide state that the tests change, so each
        // is reset here; the next test then starts with no test devices and with recording off.
        System.clearProperty("server.testDevices");
        LogUtils.RECORD_API_REQ = false;
    }

    /**
     * Loads the intent's component class by name and builds it through setup with the intent, so a
     * test can go on in the screen the last step launched. asSubclass throws if the class is not
     * an Activity, and a null intent fails with a NullPointerException.
     */
    static Activity follow(Intent i) throws Exception {
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The showing dialog whose message contains the text, else null. */
    static Dialog saying(String text) {
        // The shown-dialog list can still hold dismissed dialogs, so isShowing filters them out.
        // Dialogs with no info_msg view are skipped, and the first match in list order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.info_msg);
            if (d.isShowing() && msg != null && msg.getText().toString().contains(text)) return d;
        }
        // Callers poll for this null inside idleUntil, since the dialogs appear asynchronously.
        return null;
    }

    @Test
    public void registerActivateThenLogAndViewData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The uid is kept so the debug page can later be checked against this account.
        String uid = Accounts.signUp("调试用户", "pw123456").getUid();

        // an unknown device is offered to register; the name is required
        Robolectric.buildActivity(DebugActivity.class).setup();
        assertTrue(TestSupport.idleUntil(5000, () -> saying("开通成为测试设备") != null));
        // The confirm button starts the registration screen, which follow then picks up from the
        // started-activity queue.
        saying("开通成为测试设备").findViewById(R.id.confirm_button).performClick();
        Activity register = follow(shadowOf(app).getNextStartedActivity());
        assertTrue(register instanceof RegisterDevicesActivity);
        // Submit must stay unclickable until a name is typed.
        assertFalse(register.findViewById(R.id.submit_btn).isClickable());
        ((EditText) register.findViewById(R.id.name_ed)).setText("测试机A");
        register.findViewById(R.id.submit_btn).performClick();
        assertTrue(TestSupport.idleUntil(5000, () -> saying("录入此设备信息") != null));

        // registered but not yet activated: still no entry
        Robolectric.buildActivity(DebugActivity.class).setup();
        assertTrue(TestSupport.idleUntil(5000, () -> saying("已登记") != null));

        // activated by the developers: the page opens with my id; API calls are recorded and listed
        System.setProperty("server.testDevices", "[\"" + DeviceUtils.getDevicesImei(app) + "\"]");
        // The property is set before the activity is built, so this start sees the device as
        // activated.
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The content is filled in asynchronously; matching the uid shows the page loaded for this
        // signed-up account.
        assertTrue(TestSupport.idleUntil(5000, () -> debug.findViewById(R.id.show_info_lcv) != null
                && uid.equals(((LineControllerView) debug.findViewById(R.id.show_info_lcv)).getContent())));
        ((LineControllerView) debug.findViewById(R.id.api_lcv)).getSwitchView().performClick();
        // Tapping the switch, not the row, turns recording on.
        assertTrue(LogUtils.RECORD_API_REQ);
        // Both requests run while recording is on; the list is expected to show the paths these
        // two requests produce.
        HttpReq.doHttpReqForObject2(RequestManage.newAppConfigReq(app), Object.class);
        HttpReq.doHttpReqForObject2(RequestManage.newMinePageInfoReq(app), Object.class);
        // Tapping the row itself, rather than its switch, opens the recorded-call list.
        debug.findViewById(R.id.api_lcv).performClick();
        Activity log = follow(shadowOf(app).getNextStartedActivity());
        RecyclerView calls = log.findViewById(R.id.recycler_view);
        assertTrue(listShows(calls, "personal-center") && listShows(calls, "getClientConfig.json"));

        // my stored profile, as the data viewer shows it
        debug.findViewById(R.id.show_info_lcv).performClick();
        Activity prefs = follow(shadowOf(app).getNextStartedActivity());
        assertTrue(listShows(prefs.findViewById(R.id.recycler_view), "调试用户"));
    }

    /** A stored row removed in the table viewer leaves its list. */
    @Test
    public void removedTableRowLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two requests are recorded so the table holds more than one row, which the wait below
        // requires.
        LogUtils.RECORD_API_REQ = true;
        HttpReq.doHttpReqForObject2(RequestManage.newAppConfigReq(app), Object.class);
        HttpReq.doHttpReqForObject2(RequestManage.newAppConfigReq(app), Object.class);
        // A DB-type CacheBean for ApiReqLog points the table viewer at the recorded API calls.
        Intent i = new Intent(app, TableViewActivity.class).putExtra("CacheBean",
                new CacheBean(CacheBean.FROM_TYPE_DB).setClz(ApiReqLog.class).setDescription("api"));
        RecyclerView rows = Robolectric.buildActivity(TableViewActivity.class, i).setup().get().findViewById(R.id.recycler_view);
        CacheItemAdapter adapter = (CacheItemAdapter) rows.getAdapter();
        // Also waits for row 0 to be laid out, so its remove button exists to click.
        assertTrue(TestSupport.idleUntil(5000, () -> adapter.getDatasSize() > 1 && rows.findViewHolderForAdapterPosition(0) != null));
        int shown = adapter.getDatasSize();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_tv).performClick();
        TestSupport.idle(300);
        // Removing one row must drop the adapter's count by exactly one.
        assertEquals(shown - 1, adapter.getDatasSize());
    }

    /** Whether the list, loaded and scrolled through row by row, shows the text somewhere. */
    static boolean listShows(RecyclerView list, String part) {
        // The wait's result is not asserted; the loop then searches whatever rows have loaded.
        TestSupport.idleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only rows near the screen, so each position is scrolled to and
            // idled before the view tree is searched. The search stops at the first row that shows
            // the text.
            list.scrollToPosition(i);
            TestSupport.idle(100);
            if (contains(list, part)) return true;
        }
        return false;
    }

    /** Whether some text on screen under the view contains the part. */
    static boolean contains(android.view.View root, String part) {
        // Matches a substring, unlike the exact match in OpenAppJobTest.shows, and walks child
        // views depth-first.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) root).getChildAt(i), part)) return true;
            }
        }
        return false;
    }
}
