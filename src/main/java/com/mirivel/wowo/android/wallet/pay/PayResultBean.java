/*
 * Serializable holder for the confirmed balance; it is 0 when the reply has none.
 */
package com.mirivel.wowo.android.wallet.pay;

import java.io.Serializable;

/**
 * 服务端确认支付后的结果：最新余额（分）。
 */
public class PayResultBean implements Serializable {
    private int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
