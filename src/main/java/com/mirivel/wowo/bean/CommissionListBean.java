/*
 * Pairs a long date with a list of FriendDrawDetaBean entries; both are read and replaced through
 * plain accessors.
 */
package com.mirivel.wowo.bean;

import java.util.ArrayList;

public class CommissionListBean {
    private long date;
    private ArrayList<FriendDrawDetaBean> list;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public ArrayList<FriendDrawDetaBean> getList() {
        return list;
    }

    public void setList(ArrayList<FriendDrawDetaBean> list) {
        this.list = list;
    }
}
