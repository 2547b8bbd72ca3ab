/*
 * Checks two rules of answers under Robolectric by driving the answer list and the answer page
 * with several accounts in turn. The helpers reach an answer's page from its question's list and
 * read a TextView's text by id. Each test relies on the account that signed up last being the one
 * that acts.
 */
package com.mirivel.wowo.know;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.know.view.AnswerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class KnowRulesTest {

    /**
     * Opens the question's answer list, clicks the row that shows the answer text, and returns the
     * detail screen started from that list.
     */
    static Activity detail(String question, String answer) {
        Activity list = KnowAnswerJobTest.answers(question);
        Know.click(list.findViewById(R.id.recycler_view), answer);
        return Know.next(list, AnswerDetailActivity.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The asker is offered no answering of his own question (and the server refuses it); a like
     * and a tread on one answer exclude each other, and what is kept shows on the next visit.
     */
    @Test
    public void ownQuestionIsNotAnsweredAndLikeExcludesTread() throws Exception {
        Know.specialties();
        Accounts.signUp("自问者", "pw123456");
        String q = Know.ask("自己的问题能自己答吗", "721");
        Activity own = KnowAnswerJobTest.answers("自己的问题能自己答吗");
        // answer_ll is GONE for the asker, so the screen offers no way to answer.
        assertEquals(View.GONE, own.findViewById(R.id.answer_ll).getVisibility());
        // Only a thrown Exception passes this step; if the call returns, the AssertionError is not
        // swallowed, because AssertionError is an Error and not an Exception.
        try {
            Know.answer(q, null, "我自己来答");
            throw new AssertionError("the asker answered his own question");
        } catch (Exception refused) {
            // refused by the server
        }

        Accounts.signUp("答者", "pw123456");
        Know.answer(q, null, "可以请别人来答");
        Accounts.signUp("评判者", "pw123456");
        Activity d = detail("自己的问题能自己答吗", "可以请别人来答");
        d.findViewById(R.id.like_iv).performClick();
        Know.idle(800);
        d.findViewById(R.id.dislike_iv).performClick();
        Know.idle(800);
        // The tread undoes the like: the like label falls back to plain 点赞 with no count, while
        // the tread count reads 踩1.
        assertEquals("点赞", text(d, R.id.like_count_tv));
        assertEquals("踩1", text(d, R.id.dislike_tv));

        // A fresh detail screen loads the answer again, so the same texts prove the state was kept
        // and not only drawn.
        Activity again = detail("自己的问题能自己答吗", "可以请别人来答");
        assertEquals("点赞", text(again, R.id.like_count_tv));
        assertEquals("踩1", text(again, R.id.dislike_tv));
    }

    /** A like given on an answer's page shows on that answer's row of the answer list. */
    @Test
    public void likeOnTheAnswerPageShowsInTheList() throws Exception {
        Know.specialties();
        Accounts.signUp("问细胞的人", "pw123456");
        String q = Know.ask("细胞为什么会分裂", "712");
        Accounts.signUp("讲细胞的人", "pw123456");
        Know.answer(q, null, "为了生长和繁殖");
        Accounts.signUp("点赞的人", "pw123456");
        Activity list = KnowAnswerJobTest.answers("细胞为什么会分裂");
        Know.click(list.findViewById(R.id.recycler_view), "为了生长和繁殖");
        Know.next(list, AnswerDetailActivity.class).findViewById(R.id.like_iv).performClick();
        Know.idle(1000);
        // The list screen stays open under the detail screen; findViewById returns its first
        // like_count_tv, which belongs to the row of the only answer and now reads 1.
        assertEquals("1", text(list, R.id.like_count_tv));
    }
}
