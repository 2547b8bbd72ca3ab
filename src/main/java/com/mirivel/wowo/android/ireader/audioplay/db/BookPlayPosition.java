/*
 * Row model for a local LiteOrm table, with one row per audio book keyed by bookId and holding the
 * last chapter and its progress. The key is assigned by the app, not generated.
 */
package com.mirivel.wowo.android.ireader.audioplay.db;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * 有声书的播放位置：每本书一行，记录最后播放的章节与进度（毫秒）。
 */
@Table("t_book_play_position")
@TableDescription("有声书播放章节、进度记录")
public class BookPlayPosition {
    /**
     * BY_MYSELF means bookId must be set before the row is saved, because LiteOrm will not fill it
     * in.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String bookId;
    private String chapterId;
    /**
     * Kept as long so large millisecond positions fit; it is 0 when never set.
     */
    private long progress;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
