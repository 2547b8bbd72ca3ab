/*
 * Robolectric test of buying a locked chapter with an empty balance: the read screen, the buy
 * dialog, the recharge screen, and back again. Fixtures come from ReadBookJobTest.books and from
 * system properties for recharge items, notes and payment settings. The book bean is fetched with
 * a direct HttpReq call before ReadActivity opens. The recharge intent is peeked before Jobs.next
 * builds the screen, so Jobs.result can later deliver that screen's result to the read screen.
 * After the payment fails, the balance is still zero and the chapter is still locked.
 */
package com.mirivel.wowo.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.ireader.view.RechargeActivity;
import com.mirivel.wowo.android.ireader.widget.page.PageLoader;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.poster.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterPayJobTest {

    /**
     * This always returns the newest dialog's decor, so each call follows whichever dialog was
     * shown last.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aSoldChapterStaysLockedWhenTheRechargeIsNotPaid() {
        ReadBookJobTest.books();
        // There are two recharge items, each with a display text, a price and the tin it grants.
        System.setProperty("server.rechargeCommodities", "[{\"id\":\"p6\",\"content\":\"60罐头\",\"info\":\"6元\",\"price\":6,\"tin\":60},"
                + "{\"id\":\"p30\",\"content\":\"300罐头\",\"info\":\"30元\",\"price\":30,\"tin\":300}]");
        // The single note colors its first two characters (start 0, end 2), which gives the link
        // that is pressed below.
        System.setProperty("server.rechargeNotes", "[{\"text\":\"罐头只用于购买章节，充值后不退\",\"markups\":[{\"start\":0,\"end\":2,\"color\":\"#FF8800\"}]}]");
        System.setProperty("server.wxPay", "{\"appid\":\"wx5f3c0a1b2d4e6f70\",\"partnerid\":\"1900000109\"}");
        Accounts.signUp("想买书的人", "buy3501");
        // The request returns the bean directly, so ReadActivity receives a book that is already
        // loaded.
        CollBookBean book = HttpReq.doHttpReqForObject(RequestManage.newGetBookInfoReq(RuntimeEnvironment.getApplication(), "b34")
                .setEntityObj("data"), CollBookBean.class);

        // the sold chapter, opened from a post that points at it
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen opens straight at chapter c343 instead of the book's start.
        ReadActivity.startActivity(post, book, "c343");
        ReadActivity read = Jobs.next(post, ReadActivity.class);
        TestSupport.idle(1500);
        PageLoader pages = ReadBookJobTest.pages(read);
        assertEquals("第三章 信", pages.getCurrentTxtChapter().getTitle());
        assertEquals(PageLoader.STATUS_LOCKED, pages.getPageStatus());

        // buying it with no coins asks for a recharge first
        read.findViewById(R.id.buy_tv).performClick();
        TestSupport.idle(1000);
        // The buy dialog states the zero balance before offering payment.
        assertEquals(1, Jobs.texts(dialog(), "(余额0个罐头)").size());
        dialog().findViewById(R.id.pay_tv).performClick();
        Jobs.click(dialog(), "确定");
        // Peeking leaves the intent in place for Jobs.next and keeps it so Jobs.result can answer
        // the right request.
        Intent asked = shadowOf(read).peekNextStartedActivityForResult().intent;
        RechargeActivity recharge = Jobs.next(read, RechargeActivity.class);
        assertEquals(1, Jobs.texts(Jobs.root(recharge), "60罐头").size());
        assertEquals(1, Jobs.texts(Jobs.root(recharge), "罐头只用于购买章节，充值后不退").size());
        // a long press on the note's link, which no view takes, leaves the page as it was
        View note = Jobs.texts(Jobs.root(recharge), "罐头只用于购买章节，充值后不退").get(0);
        // A down event with a down time of 0, just inside the padding, lands on the colored first
        // characters; no up event follows.
        note.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, note.getPaddingLeft() + 1, note.getPaddingTop() + 1, 0));
        TestSupport.idle(1000);

        // WeChat Pay is not there to pay: no coins, the chapter stays locked
        recharge.findViewById(R.id.pay_tv).performClick();
        TestSupport.idle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_un_install_weixin), ShadowToast.getTextOfLatestToast());
        // Backing out first lets Jobs.result hand the read screen whatever result the recharge
        // screen left.
        recharge.onBackPressed();
        Jobs.result(read, asked, recharge);
        assertEquals(1, Jobs.texts(dialog(), "(余额0个罐头)").size());
        assertEquals(PageLoader.STATUS_LOCKED, pages.getPageStatus());
    }
}
