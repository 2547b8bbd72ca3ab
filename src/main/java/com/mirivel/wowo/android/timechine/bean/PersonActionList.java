package com.mirivel.wowo.android.timechine.bean;

import java.util.List;

/**
 * One block of a person's actions (stations, received likes, replies): the total count the server
 * reports plus the items of the current page.
 */
public abstract class PersonActionList<E> {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public abstract List<E> getList();

    public abstract int getAdapterType();
}
