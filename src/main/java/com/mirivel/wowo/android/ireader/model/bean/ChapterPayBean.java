/*
 * Purchase dialog data: a title, the user's balance and a list of PayItem choices, each with its
 * tin price and the ids string to buy. PayItem implements IBookPaySelect, as
 * RechargePageBean.RechargeItem does, so both kinds of choice can be handled through that one
 * interface.
 */
package com.mirivel.wowo.android.ireader.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 章节购买信息：标题、余额（罐头，单位为分）与可选的购买项。
 */
public class ChapterPayBean implements Serializable {
    private String title;
    /**
     * An int in the same unit as each PayItem's tin, so the two can be compared directly.
     */
    private int balance;
    /**
     * Null when the field is missing, so check it before iterating.
     */
    private List<PayItem> payList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<PayItem> getPayList() {
        return payList;
    }

    public void setPayList(List<PayItem> payList) {
        this.payList = payList;
    }

    /**
     * 一个购买项：展示文字、说明、价格（分）与要购买的商品 id。
     */
    public static class PayItem implements IBookPaySelect, Serializable {
        private String content;
        private String info;
        /**
         * The price of this choice, in the same unit as balance.
         */
        private int tin;
        /**
         * A single string rather than a list; this class neither splits nor validates it.
         */
        private String ids;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getTin() {
            return tin;
        }

        public void setTin(int tin) {
            this.tin = tin;
        }

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }
    }
}
