/*
 * Holds one book's reading position: chapter number, page position within that chapter, last
 * chapter id and last read time. LiteOrm saves it to table t_book_history, and it implements
 * Serializable.
 */
package com.mirivel.wowo.android.ireader.model.bean;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;

/**
 * 本地阅读记录
 */
@Table("t_book_history")
@TableDescription("电子书阅读章节、页码记录")
public class BookRecordBean implements Serializable{
    /**
     * 主键id
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String bookId;
    /**
     * 记录阅读的章节序号
     */
    private int lastChapterNumber;
    /**
     * 记录阅读的页码位置
     */
    private int pagePos;

    /**
     * Id of the last chapter read, kept apart from lastChapterNumber; no constructor sets it, so
     * it stays null until setLastReadChapterId runs.
     */
    private String lastReadChapterId;
    /**
     * 最后阅读时间
     */
    private long lastReadTime;

    /**
     * Not stored in the table, so a record loaded from the database has a null title until
     * setChapterTitle is called.
     */
    @Ignore
    private String chapterTitle;

    /**
     * Sets only the key and position; lastReadTime stays 0 until its setter runs.
     */
    public BookRecordBean(String bookId, int lastChapterNumber, int pagePos) {
        this.bookId = bookId;
        this.lastChapterNumber = lastChapterNumber;
        this.pagePos = pagePos;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    /**
     * Leaves every field at its default: null id, zero chapter, page and time.
     */
    public BookRecordBean() {
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * bookId is the primary key with BY_MYSELF assignment, so the ORM does not generate it and it
     * must be set before saving.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getLastChapterNumber() {
        return lastChapterNumber;
    }

    public void setLastChapterNumber(int lastChapterNumber) {
        this.lastChapterNumber = lastChapterNumber;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
