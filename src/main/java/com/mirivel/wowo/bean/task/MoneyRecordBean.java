/*
 * Holds one income or expense entry as plain strings with getters and setters. getUniqueId returns
 * the same id as getId, so any code that tells records apart through IUnique treats two records
 * with equal ids as one.
 */
package com.mirivel.wowo.bean.task;

import com.mirivel.wowo.bean.IUnique;

/**
 * 收支记录的一条；date 为所在月份分组，由列表解析时写入。
 */
public class MoneyRecordBean implements IUnique {
    private String id;
    /**
     * change is kept as text, so any sign or number format it carries stays as received; nothing
     * here parses it into a number.
     */
    private String change;
    private String remark;
    private String desc;
    private String week;
    private String day;
    private String date;
    private String ctime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public String getUniqueId() {
        // Returns id unchanged, so a record whose id was never set has a null unique id.
        return id;
    }
}
