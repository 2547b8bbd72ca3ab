/*
 * One chapter of a book's table of contents, copied from a BookChapterBean, with a read check that
 * depends only on its two charge flags.
 */
package com.mirivel.wowo.android.ireader.widget.page;

import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;

/**
 * 阅读器目录中的一章。收费（commodityState == 1）且未购买（payState == 0）的章节不能阅读。
 */
public class TxtChapter {
    private String bookId;
    private String chaperId;
    private String title;
    private int tin;
    private int commodityState;
    private int payState;

    public TxtChapter() {
    }

    /**
     * Copies each field from the bean one to one; the bean's id becomes chaperId.
     */
    TxtChapter(BookChapterBean bean) {
        this.bookId = bean.getBookId();
        this.chaperId = bean.getId();
        this.title = bean.getTitle();
        this.tin = bean.getTin();
        this.commodityState = bean.getCommodityState();
        this.payState = bean.getPayState();
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChaperId() {
        return chaperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 本章价格（罐头，单位为分）。
     */
    public int getTin() {
        return tin;
    }

    /**
     * Reading is blocked only when commodityState is 1 and payState is 0, for example a 1/1 or 0/0
     * chapter can be read; any other values are allowed.
     */
    public boolean canRead() {
        return !(commodityState == 1 && payState == 0);
    }
}
