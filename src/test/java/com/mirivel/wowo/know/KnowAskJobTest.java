/*
 * Asks a question through NewQuestionActivity, reached from the Q&A home that
 * KnowHomeActivity.toNative starts. The video tab is refused for lack of a video; then the text
 * tab is sent again and again, each time fixing the one check the last toast named, until the
 * question posts. form finds a tab's fragment view, send compares the toast that follows, and
 * pickClass runs the specialty picker and carries its result back by hand. Specialties are set
 * first because the picker lists them.
 */
package com.mirivel.wowo.know;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.know.view.HotRankListActivity;
import com.mirivel.wowo.android.know.view.KnowHomeActivity;
import com.mirivel.wowo.android.know.view.NewQuestionActivity;
import com.mirivel.wowo.android.know.view.ProfessionalClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps more rows laid out, so Know.texts and Know.click can find them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class KnowAskJobTest {

    /** The form of the tab shown (0 text, 1 video). */
    static View form(FragmentActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // The wait lets the pager attach the chosen tab's fragment.
        Know.idle(300);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Tab 0 matches the text form's fragment and any other tab matches the video form's,
            // both by simple class name.
            if (f.getClass().getSimpleName().equals(tab == 0 ? "NewTextQuestionFragment" : "NewVideoQuestionFragment")) return f.getView();
        }
        throw new AssertionError("no tab " + tab);
    }

    static void send(Activity a, String expectToast) {
        a.findViewById(R.id.send_tv).performClick();
        Know.idle(1000);
        // No two expected texts follow each other the same, so each match proves a new toast was
        // shown.
        assertEquals(expectToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askTextQuestionWithItsChecksAndVideoNeedsAVideo() throws Exception {
        Know.specialties();
        Accounts.signUp("爱提问的人", "pw123456");
        KnowHomeActivity.toNative(Know.app());
        Activity home = Robolectric.buildActivity(KnowHomeActivity.class,
                shadowOf((Application) Know.app()).getNextStartedActivity()).setup().get();
        Know.idle(1500);
        home.findViewById(R.id.tab_question).performClick();
        FragmentActivity ask = Know.next(home, NewQuestionActivity.class);

        // the video tab asks for a video first
        View video = form(ask, 1);
        ((EditText) video.findViewById(R.id.content_edit)).setText("这个实验视频里的现象怎么解释");
        pickClass(ask, video, "物理");
        // The content and specialty are filled, so only the missing video can be refused.
        send(ask, "请添加视频");

        View text = form(ask, 0);
        EditText content = text.findViewById(R.id.content_edit);
        send(ask, "请填写问题描述");
        content.setText("极限题");
        // "极限题" is three characters, too short to pass.
        send(ask, "问题描述太短");
        content.setText("数列的极限到底怎么求才对");
        // The specialty picked on the video tab does not count for the text form, which needs its
        // own.
        send(ask, "请选择专业");
        pickClass(ask, text, "数学");
        send(ask, "提问成功");
        // A successful question finishes the form.
        assertTrue(ask.isFinishing());

        // the question is there for everyone: in this week's hottest
        Activity rank = Robolectric.buildActivity(HotRankListActivity.class).setup().get();
        Know.idle(2000);
        // A freshly built list shows the new question to anyone, exactly once.
        assertEquals(1, Know.texts(rank.getWindow().getDecorView(), "数列的极限到底怎么求才对").size());
    }

    /** Opens the specialty picker from the form and picks one; the result goes back to the form. */
    static void pickClass(FragmentActivity ask, View form, String name) {
        form.findViewById(R.id.add_class_tv).performClick();
        ShadowActivity.IntentForResult req = shadowOf(ask).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ProfessionalClassActivity.class, req.intent).setup().get();
        Know.idle(2000);
        Know.click(picker.findViewById(R.id.three_list), name);
        // Picking a specialty finishes the picker with its result.
        assertTrue(picker.isFinishing());
        shadowOf(ask).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Know.idle(300);
        // The form's picker button now shows the chosen specialty's name.
        assertEquals(name, ((android.widget.TextView) form.findViewById(R.id.add_class_tv)).getText().toString());
    }
}
