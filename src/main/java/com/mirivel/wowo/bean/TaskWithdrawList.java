/*
 * Models one withdrawal record: a time string, a description, an amount and a type. It uses the
 * time as its unique id, so list code that relies on IUnique treats records with the same time
 * string as the same record.
 */
package com.mirivel.wowo.bean;

import com.mirivel.wowo.imlea.BaseModel;

public class TaskWithdrawList extends BaseModel implements IUnique {
    private String withdrawTime = "";//提现时间
    private String desc = "";
    /**
     * A double, so the amount can hold fractions but is subject to binary rounding.
     */
    private double withdrawalAmount = 0;
    private String type = "";

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public void setWithdrawalAmount(double withdrawalAmount) {
        this.withdrawalAmount = withdrawalAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUniqueId() {
        // The id is the withdrawTime text itself. When it has not been set, the id is the default
        // "".
        return withdrawTime;
    }
}
