/*
 * Supplies a PersonActionList of PersonBeLikeBean items, filled through setList, and reports
 * adapter type 1, the same value PersonReplyList returns.
 */
package com.mirivel.wowo.android.timechine.bean;

import java.util.List;

public class PersonBeLikeList extends PersonActionList<PersonBeLikeBean> {
    private List<PersonBeLikeBean> list;

    @Override
    public List<PersonBeLikeBean> getList() {
        return list;
    }

    public void setList(List<PersonBeLikeBean> list) {
        this.list = list;
    }

    @Override
    public int getAdapterType() {
        return 1;
    }
}
