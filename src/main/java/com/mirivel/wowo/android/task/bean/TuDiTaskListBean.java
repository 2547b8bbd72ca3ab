/*
 * One row of per-user statistics: user id, name, phone and a count, all held as strings and
 * identified by the user id.
 */
package com.mirivel.wowo.android.task.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * 徒弟的任务完成统计。
 */
public class TuDiTaskListBean implements IUnique {
    private String uid;
    private String uname;
    private String phone;
    /**
     * The count stays a string, so parse it before comparing or adding.
     */
    private String count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Two rows for the same uid share one unique id.
     */
    @Override
    public String getUniqueId() {
        return uid;
    }
}
