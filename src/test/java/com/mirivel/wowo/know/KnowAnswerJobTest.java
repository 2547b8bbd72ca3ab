/*
 * Follows one answer from start to end through the real Q&A screens. An asker posts a question
 * with Know.ask, then a second user answers it in the answer conversation, then a third opens that
 * answer, likes it and comments on it. Each signUp switches the signed-in user, so the steps must
 * stay in this order. The answers helper reaches a question through this week's hottest list, so
 * the question has to exist before that list is built.
 */
package com.mirivel.wowo.know;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.know.view.AnswerActivity;
import com.mirivel.wowo.android.know.view.AnswerDetailActivity;
import com.mirivel.wowo.android.know.view.AnswerListActivity;
import com.mirivel.wowo.android.know.view.HotRankListActivity;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 3000dp-tall screen lets lists lay out more rows at once, which matters because Know.texts
 * and Know.click only walk views that are in the tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class KnowAnswerJobTest {

    /** From this week's hottest to the question's answers. */
    static Activity answers(String question) {
        // Built directly rather than from a launch intent; the idle that follows lets its list
        // load.
        Activity rank = Robolectric.buildActivity(HotRankListActivity.class).setup().get();
        Know.idle(2000);
        // Know.click throws an AssertionError if no shown view holds the question text.
        Know.click(rank.findViewById(R.id.recycler_view), question);
        return Know.next(rank, AnswerListActivity.class);
    }

    static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_ed)).setText(text);
        chat.findViewById(R.id.send_tv).performClick();
        // The wait lets the send finish before the caller checks the conversation.
        Know.idle(1500);
    }

    /**
     * Depth-first search that returns the first view of the type in child order, or null when
     * there is none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void answerTalkReadLikeAndComment() throws Exception {
        Know.specialties();
        Accounts.signUp("问光合作用", "pw123456");
        Know.ask("光合作用的原理到底是什么", "712");

        // an answerer answers in the answer conversation; a blank message is refused
        Accounts.signUp("生物老师", "pw123456");
        Activity list = answers("光合作用的原理到底是什么");
        list.findViewById(R.id.answer_ll).performClick();
        Activity chat = Know.next(list, AnswerActivity.class);
        View talk = chat.findViewById(R.id.recycler_view);
        // A message of spaces only must show the send error instead of posting.
        say(chat, "   ");
        assertEquals(View.VISIBLE, talk.findViewById(R.id.sendError).getVisibility());
        say(chat, "植物在叶绿体里把光能变成化学能");
        android.support.v7.widget.RecyclerView rv = chat.findViewById(R.id.recycler_view);
        // Exactly one match means the answer is shown once, not duplicated.
        assertEquals(1, Know.texts(talk, "植物在叶绿体里把光能变成化学能").size());

        // a reader sees it among the answers, opens it, likes it and comments on it
        Accounts.signUp("路过的读者", "pw123456");
        Activity list2 = answers("光合作用的原理到底是什么");
        Know.click(list2.findViewById(R.id.recycler_view), "植物在叶绿体里把光能变成化学能");
        Activity detail = Know.next(list2, AnswerDetailActivity.class);
        detail.findViewById(R.id.like_iv).performClick();
        Know.idle(1000);
        // One like from this reader makes the count read "点赞1".
        assertEquals("点赞1", ((android.widget.TextView) detail.findViewById(R.id.like_count_tv)).getText().toString());
        // the answer's body is a web page: here the device's web engine reports it loaded
        android.webkit.WebView web = find(detail.getWindow().getDecorView(), android.webkit.WebView.class);
        // Progress 100 through the app's own chrome client stands in for the page finishing its
        // load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Know.idle(1500);
        detail.findViewById(R.id.add_reply_tv).performClick();
        ShadowActivity.IntentForResult req = shadowOf(detail).getNextStartedActivityForResult();
        // The reply screen is built from the intent the detail screen started for a result.
        Activity w = Robolectric.buildActivity(WriteReplyActivity.class, req.intent).setup().get();
        ((EditText) w.findViewById(R.id.input_ed)).setText("讲得很清楚");
        w.findViewById(R.id.send_tv).performClick();
        // Robolectric does not carry the reply screen's result back by itself, so it is handed to
        // the detail screen here.
        shadowOf(detail).receiveResult(req.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        Know.idle(1500);
        assertEquals(1, Know.texts(detail.getWindow().getDecorView(), "讲得很清楚").size());
    }
}
