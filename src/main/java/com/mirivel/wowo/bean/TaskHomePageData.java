/*
 * Carries the values for a task home screen: a wallet level, three int money figures and four
 * description strings. Each field has a plain getter and setter with no checks. Only the wallet
 * level has a non-default initial value, which is written out explicitly.
 */
package com.mirivel.wowo.bean;

public class TaskHomePageData {
    /**
     * 钱包等级
     */
    private int level = 0;

    /**
     * The three amounts are whole ints, so any fractional part must already be handled by whoever
     * fills them.
     */
    private int balance;
    private int totalIncome;
    private int todayIncome;
    private String startDesc;
    private String unbalancedDesc;
    private String inviteDesc;
    private String mineRichDesc;

    public String getMineRichDesc() {
        return mineRichDesc;
    }

    public void setMineRichDesc(String mineRichDesc) {
        this.mineRichDesc = mineRichDesc;
    }

    /**
     * Starts at 0 until a caller sets it.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(int todayIncome) {
        this.todayIncome = todayIncome;
    }

    public String getStartDesc() {
        return startDesc;
    }

    public void setStartDesc(String startDesc) {
        this.startDesc = startDesc;
    }

    public String getUnbalancedDesc() {
        return unbalancedDesc;
    }

    public void setUnbalancedDesc(String unbalancedDesc) {
        this.unbalancedDesc = unbalancedDesc;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public void setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    @Override
    public String toString() {
        // The output lists every field except level.
        return "TaskHomePageData{" +
                "balance=" + balance +
                ", totalIncome=" + totalIncome +
                ", todayIncome=" + todayIncome +
                ", startDesc='" + startDesc + '\'' +
                ", unbalancedDesc='" + unbalancedDesc + '\'' +
                ", inviteDesc='" + inviteDesc + '\'' +
                ", mineRichDesc='" + mineRichDesc + '\'' +
                '}';
    }
}
