/*
 * Supplies a PersonActionList of PersonReplyBean items, filled through setList, and reports
 * adapter type 1, matching PersonBeLikeList.
 */
package com.mirivel.wowo.android.timechine.bean;

import java.util.List;

public class PersonReplyList extends PersonActionList<PersonReplyBean> {
    private List<PersonReplyBean> list;

    @Override
    public List<PersonReplyBean> getList() {
        return list;
    }

    public void setList(List<PersonReplyBean> list) {
        this.list = list;
    }

    @Override
    public int getAdapterType() {
        return 1;
    }
}
