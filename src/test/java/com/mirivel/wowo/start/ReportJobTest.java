/*
 * Runs the report flow end to end under Robolectric. A signed-up user opens the report screen from
 * settings with a scene id and a target id, and the list of reasons comes from the JSON menu set
 * in the "server.reportMenu" system property. The test checks the title and rows, checks that
 * sending with no reason chosen is refused with a toast, and checks that notes typed under two
 * reasons stay apart. It then reads the server's request log through ServerSeen to confirm the
 * parameters that were sent.
 */
package com.mirivel.wowo.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.settings.SettingsActivity2;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.view.setting.ReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a post: pick a reason (with a note) and send it. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    @After
    public void tearDown() {
        // System properties outlive a test, so the next test in the same JVM would otherwise still
        // get this three-reason menu.
        System.clearProperty("server.reportMenu");
    }

    @Test
    public void reportAPostWithAReasonAndANote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = Accounts.signUp("举报用户", "pw123456").getUid();
        // The menu has three reasons, but the list below is expected to hold four items, so the
        // adapter adds one row after the menu. Position 3 is that row, the one holding the submit
        // view sub_tv.
        System.setProperty("server.reportMenu", "[\"色情低俗\",\"广告骚扰\",\"人身攻击\"]");
        Activity from = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        ReportActivity.toNative(from, "举报稿件", new ReportReq("1001", "post-9"));
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        RecyclerView list = report.findViewById(R.id.recycler_view);
        // Waits up to 5000 ms for 3 reasons plus 1 trailing row, giving 4 items. The 300 ms idle
        // after it lets rows lay out, because findViewHolderForAdapterPosition returns null for
        // rows that are not yet bound.
        assertTrue(TestSupport.idleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        TestSupport.idle(300);
        assertEquals("举报稿件", ((TextView) report.findViewById(R.id.title_tv)).getText().toString());
        // Position 1 holds the second entry of the property's array, so the rows keep the menu's
        // order.
        assertEquals("广告骚扰", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_tv)).getText().toString());

        // sending with no reason chosen is stopped
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.sub_tv).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        // a note typed for one reason and then another: each reason keeps its own
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The idle lets the selected row show its note field before text is typed into it.
        TestSupport.idle(300);
        ((EditText) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content_et)).setText("骂人");
        // Switching to row 1 before typing there shows whether row 2's note moves or is cleared.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.idle(300);
        EditText note = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_et);
        note.setText("一直发广告链接");
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestSupport.idle(300);
        // Row 2 must show its own note again, not the one just typed in row 1.
        assertEquals("骂人", ((EditText) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content_et)).getText().toString());
        // Row 1 is selected last, so the submission must carry its label and its note.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.idle(300);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.sub_tv).performClick();
        // The screen finishes only after sending, so the test polls isFinishing rather than
        // waiting a fixed time.
        assertTrue(TestSupport.idleUntil(5000, report::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The log can hold requests from earlier tests in the same process, so only the last entry
        // is checked.
        List<String> sent = ServerSeen.requests("/wowoapi/user/addAccusation.json");
        String last = sent.get(sent.size() - 1);
        // The raw request is the failure message, so a mismatch shows which parameter differs.
        // scene and toId come from ReportReq("1001", "post-9").
        assertTrue(last, last.contains("label=广告骚扰") && last.contains("content=一直发广告链接")
                && last.contains("toId=post-9") && last.contains("scene=1001") && last.contains("uid=" + uid));
    }
}
