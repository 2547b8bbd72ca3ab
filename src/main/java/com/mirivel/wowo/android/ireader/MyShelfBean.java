/*
 * Plain data holder for a shelf listing: the list of collected books plus two counts, the number
 * already read and the total. It has only getters and setters with no checks, so a list that was
 * never set stays null.
 */
package com.mirivel.wowo.android.ireader;

import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;

import java.util.List;

public class MyShelfBean {

    private int alreadyReadCount;
    private int total;
    private List<CollBookBean> bookshelfs;

    public int getAlreadyReadCount() {
        return alreadyReadCount;
    }

    public void setAlreadyReadCount(int alreadyReadCount) {
        this.alreadyReadCount = alreadyReadCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CollBookBean> getBookshelfs() {
        return bookshelfs;
    }

    public void setBookshelfs(List<CollBookBean> bookshelfs) {
        this.bookshelfs = bookshelfs;
    }
}
