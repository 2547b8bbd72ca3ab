/*
 * Runs one user's wallet through the app's screens, with a fake server fed through system
 * properties. The user hands in two tasks that are then passed, so the balance is ¥0.80 + ¥0.50 =
 * 1.30元. The test checks that sum on the home page and in the wallet, then the income records and
 * one record's detail. It then checks that withdrawing is refused while WeChat is unbound, and
 * that the push-opened task notices report both reviews.
 */
package com.mirivel.wowo.task;

import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.PickActivity;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.task.view.TaskHomeActivity;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.view.task.FireTaskMsgActivity;
import com.mirivel.wowo.view.task.MoneyRecordActivity;
import com.mirivel.wowo.view.task.MoneyRecordDetaActivty;
import com.mirivel.wowo.view.task.MyDepositActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.rows;
import static com.mirivel.wowo.task.Screens.tap;
import static com.mirivel.wowo.task.Screens.tapRow;
import static com.mirivel.wowo.task.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet, from the task home page. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Test
    public void wallet() throws Exception {
        // The nanoTime nonce makes the task ids ("b" + nonce, "c" + nonce) new on each run, so
        // earlier runs' records cannot match.
        String nonce = String.valueOf(System.nanoTime());
        System.setProperty("server.tasks", TaskJobTest.operatorTasks(nonce).toJSONString());
        TaskUser.login("攒钱的人");
        // Both tasks are handed in before either is passed, and pass marks every returned record
        // id "4" in server.taskReviews.
        TaskUser.pass(TaskUser.handIn("b" + nonce, "小红"), TaskUser.handIn("c" + nonce, "小红"));

        TaskHomeActivity home = Robolectric.buildActivity(TaskHomeActivity.class).setup().get();
        // Waits so the home page's requests can answer before the balance is read.
        Screens.idle(1500);
        assertEquals("1.30元", ((TextView) home.findViewById(R.id.money_tv)).getText().toString());

        // the balance and the income in all
        tap(home, R.id.pick_tv);
        MyDepositActivity wallet = next(home, MyDepositActivity.class);
        assertEquals("余额1.30元", ((TextView) wallet.findViewById(R.id.withdraw_all_money)).getText().toString());

        // the income records, one for each passed task; one opened
        tap(wallet, R.id.withdraw_income_ll);
        MoneyRecordActivity income = next(wallet, MoneyRecordActivity.class);
        List<List<String>> records = rows(income, 2);
        // One record per passed task, matched by the task titles the operator tasks carry.
        assertTrue(records.toString(), records.toString().contains("填写问卷") && records.toString().contains("关注公众号"));
        tapRow(income, "关注公众号");
        // The opened record is the ¥0.80 one, the larger share of the 1.30.
        assertTrue(texts(next(income, MoneyRecordDetaActivty.class).getWindow().getDecorView()).contains("+0.80"));

        // withdrawing: no WeChat is bound, so an amount is refused, and binding fails plainly
        tap(wallet, R.id.withdraw_mybutton);
        PickActivity pick = next(wallet, PickActivity.class);
        assertEquals("未绑定", ((TextView) pick.findViewById(R.id.wx_name_tv)).getText().toString());
        ((EditText) pick.findViewById(R.id.pick_ed)).setText("1");
        assertEquals("请先绑定微信后再提现", ((TextView) pick.findViewById(R.id.pick_tip_tv)).getText().toString());
        // Not clickable, so no withdrawal can start without a bound WeChat, even with a valid
        // amount typed.
        assertTrue(!pick.findViewById(R.id.pick_btn).isClickable());
        tap(pick, R.id.select_wx_rl);
        // Robolectric's device has no WeChat, so binding fails with this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // the task notices, opened as a push about them opens them, tell of both reviews
        Accounts.connectIm();
        PushUtils.openSingleChat(home, "task_notify");
        List<List<String>> notices = rows(next(home, FireTaskMsgActivity.class), 3);
        // Each pass gives its own notice, with the same amounts that make up the 1.30 balance.
        assertTrue(notices.toString(), notices.toString().contains("审核通过，¥0.80 已到账") && notices.toString().contains("审核通过，¥0.50 已到账"));
        // Signs out at the end of the test.
        Accounts.signOut();
    }
}
