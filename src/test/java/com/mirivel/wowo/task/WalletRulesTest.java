/*
 * Checks wallet input rules and VIP task prices on single screens, each test signed up as a fresh
 * user. The amount field on the withdrawal screen rewrites what is typed, and it refuses more than
 * the balance. Task prices come from the release price raised by each VIP level's percentage,
 * where the server's levels are set through a system property before the task page opens.
 */
package com.mirivel.wowo.task;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.PickActivity;
import com.mirivel.wowo.bean.TaskWithDrawData;
import com.mirivel.wowo.view.task.MyDepositActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;
import com.mirivel.wowo.view.task.vip.VipPriceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mirivel.wowo.task.Screens.idle;
import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.rows;
import static com.mirivel.wowo.task.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rules of the wallet and of task prices. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    /** The withdrawal amount keeps two decimals, a leading "." becomes "0.", and a leading zero takes no digit after it. */
    @Test
    public void withdrawalAmountInput() {
        TaskUser.login("提现的人");
        MyDepositActivity wallet = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        idle(1000);
        tap(wallet, R.id.withdraw_mybutton);
        PickActivity pick = next(wallet, PickActivity.class);
        EditText amount = pick.findViewById(R.id.pick_ed);
        // Pairs of typed text and the text kept: "12.345" loses its third decimal, "." becomes
        // "0.", "05" drops the 5 after the leading zero, and valid amounts stay as typed.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}, {"8", "8"}};
        for (String[] t : typed) {
            amount.setText(t[0]);
            // The typed text is the failure message, so a failure names the input that broke.
            assertEquals(t[0], t[1], amount.getText().toString());
        }
        amount.setText("");
        // With the field emptied, the tip shows the balance, which is 0.00 for a user who just
        // signed up.
        assertEquals("可提现金额：0.00元", ((TextView) pick.findViewById(R.id.pick_tip_tv)).getText().toString());
    }

    /** With WeChat bound, an amount one cent over the balance is refused. */
    @Test
    public void aCentOverTheBalanceIsRefused() {
        TaskUser.login("多取一分的人");
        TaskWithDrawData data = new TaskWithDrawData();
        // A non-empty openid counts as bound WeChat, so the refusal here comes from the balance
        // alone.
        data.setWxopenid("1");
        // The balance is held in cents: "200" is 2.00元, so 2.01 is one cent over.
        data.setBalance("200");
        // The screen is opened straight from an intent carrying the data, without the wallet page.
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, new Intent(RuntimeEnvironment.getApplication(), PickActivity.class)
                .putExtra("TaskWithDrawData", data)).setup().get();
        ((EditText) pick.findViewById(R.id.pick_ed)).setText("2.01");
        assertEquals(pick.getString(R.string.pick_can_not_pick), ((TextView) pick.findViewById(R.id.pick_tip_tv)).getText().toString());
        assertFalse(pick.findViewById(R.id.pick_btn).isClickable());
    }

    /** A task's price at each VIP level: the release price, raised by each level's percentage. */
    @Test
    public void taskPricesByLevel() {
        String n = String.valueOf(System.nanoTime());
        System.setProperty("server.tasks", TaskJobTest.operatorTasks(n).toJSONString());
        // Level 1 adds 20% and level 2 adds 50%, so a 1.50 release price gives 1.80 and 2.25.
        System.setProperty("server.vipLevels", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("vip", 1).fluentPut("friendCount", 1).fluentPut("addPercent", 20))
                .fluentAdd(new JSONObject().fluentPut("vip", 2).fluentPut("friendCount", 2).fluentPut("addPercent", 50)).toJSONString());
        TaskUser.login("比价的人");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", "a" + n)).setup().get();
        idle(1500);
        // Cancels a dialog if one is showing after loading, so the tap reaches the price row.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) Screens.tapInDialog(R.id.cancel_button);
        tap(detail, R.id.task_price_rl);
        VipPriceListActivity prices = next(detail, VipPriceListActivity.class);
        List<List<String>> rows = rows(prices, 4);
        // The first row is the user's own price; a new user is at level 0 and pays the release
        // price.
        assertEquals(List.of("¥1.50"), rows.get(0)); // my price: level 0
        assertEquals("1.50/每单", rows.get(1).get(rows.get(1).size() - 1));
        assertEquals("1.80/每单", rows.get(2).get(rows.get(2).size() - 1));
        assertEquals("2.25/每单", rows.get(3).get(rows.get(3).size() - 1));
    }
}
