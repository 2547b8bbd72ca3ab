/*
 * Checks on a recharge screen built with Robolectric that a pay result event by itself does not
 * add coins. A failure result shows the pay-fail toast. A success result for an order the server
 * has no payment for shows the unpaid-order toast, leaves the balance text as it was and keeps the
 * screen open.
 */
package com.mirivel.wowo.reader;

import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.ireader.view.RechargeActivity;
import com.mirivel.wowo.android.event.EventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void coinsComeOnlyFromAnOrderTheServerKnowsIsPaid() {
        // One commodity, price 12 for 120 tin, so the pay button has a single item to order. Both
        // properties are set before the screen is built so that they are in place when it loads.
        System.setProperty("server.rechargeCommodities", "[{\"id\":\"p12\",\"content\":\"120罐头\",\"info\":\"12元\",\"price\":12,\"tin\":120}]");
        System.setProperty("server.wxPay", "{\"appid\":\"wx5f3c0a1b2d4e6f70\",\"partnerid\":\"1900000109\"}");
        Accounts.signUp("充值的人", "pay3502");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TestSupport.idle(1500);
        // The balance text is taken before any payment so that the last check can compare against
        // it.
        String noCoins = ((TextView) recharge.findViewById(R.id.balance_tv)).getText().toString();
        recharge.findViewById(R.id.pay_tv).performClick();
        TestSupport.idle(1000);

        // WeChat says the payment failed
        new EventMessage(EventActions.PAY_RESULT_WEICHAT, "-1").post();
        TestSupport.idle(500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tin_pay_fail), ShadowToast.getTextOfLatestToast());

        // WeChat says it was paid, but the server has no payment for the order: no coins
        ShadowToast.reset();
        // Result "0" is the success case, unlike "-1" above, yet the server still has no payment
        // for this order, so the balance must stay at the value captured before paying.
        new EventMessage(EventActions.PAY_RESULT_WEICHAT, "0").post();
        TestSupport.idle(1500);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(noCoins, ((TextView) recharge.findViewById(R.id.balance_tv)).getText().toString());
        // A payment that fails the server check does not finish the recharge screen.
        assertEquals(false, recharge.isFinishing());
    }
}
