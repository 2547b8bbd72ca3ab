/*
 * Holds a user's withdrawal summary: the amounts as strings, an Alipay account and name, WeChat
 * nickname and openid, and two open-status strings. Apart from isBindWx, all members are plain
 * getters and setters. The account, name and WeChat strings start as "", while the amounts and
 * status flags start as null.
 */
package com.mirivel.wowo.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TaskWithDrawData implements Serializable {
    /**
     * A public constant string that no method in this class reads.
     */
    public static final String TAG = "TaskWithDrawData";

    private String balance;
    private String totalWithdraw;
    private String totalIncome;
    private String friendCommission;
    private String alipayAccount="";
    private String name="";
    /**
     * Kept as the raw string it is set to. Nothing here reads it as a boolean.
     */
    private String isalipayopen;

    /**
     * True only for a non-empty openid, so it stays false while wxopenid keeps its "" default or
     * is set to null.
     */
    public boolean isBindWx(){
     return !TextUtils.isEmpty(wxopenid);
    }
    public String getIsalipayopen() {
        return isalipayopen;
    }

    public void setIsalipayopen(String isalipayopen) {
        this.isalipayopen = isalipayopen;
    }

    public String getIswxopen() {
        return iswxopen;
    }

    public void setIswxopen(String iswxopen) {
        this.iswxopen = iswxopen;
    }

    /**
     * Like isalipayopen, it is stored as a raw string and never read as a boolean here.
     */
    private String iswxopen;//可能是开通提现或者是授权

    private String wxnickname="";
    /**
     * Declared after isBindWx, which reads it. Java allows a method to use a field declared later
     * in the class.
     */
    private String wxopenid="";

    public String getWxnickname() {
        return wxnickname;
    }

    public void setWxnickname(String wxnickname) {
        this.wxnickname = wxnickname;
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public String getBalance() {
        return balance;
    }

    public String getTotalWithdraw() {
        return totalWithdraw;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getFriendCommission() {
        return friendCommission;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getName() {
        return name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setTotalWithdraw(String totalWithdraw) {
        this.totalWithdraw = totalWithdraw;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setFriendCommission(String friendCommission) {
        this.friendCommission = friendCommission;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setName(String name) {
        this.name = name;
    }

}
