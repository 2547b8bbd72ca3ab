/*
 * Catalog entry for one chapter, with its tin and oriTin prices, the commodityState and payState
 * pair that Audio.canRead also tests on its own copies, and an optional Audio. Identity is by id
 * alone, so lists and hash sets treat two beans with the same id as one chapter, even when their
 * titles or states differ.
 */
package com.mirivel.wowo.android.ireader.model.bean;

import java.io.Serializable;

/**
 * 书籍目录中的一章：标题、价格与购买状态，有声书另带音频。章节按 id 判等。
 */
public class BookChapterBean implements Serializable {
    private String id;
    private String bookId;
    private String title;
    private int commodityState;
    private int payState;
    private int oriTin;
    private int tin;
    /**
     * Null for chapters that have no audio.
     */
    private ChapterInfoBean.Audio audio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommodityState() {
        return commodityState;
    }

    public void setCommodityState(int commodityState) {
        this.commodityState = commodityState;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getOriTin() {
        return oriTin;
    }

    public void setOriTin(int oriTin) {
        this.oriTin = oriTin;
    }

    public int getTin() {
        return tin;
    }

    public void setTin(int tin) {
        this.tin = tin;
    }

    public ChapterInfoBean.Audio getAudio() {
        return audio;
    }

    public void setAudio(ChapterInfoBean.Audio audio) {
        this.audio = audio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookChapterBean)) return false;
        String otherId = ((BookChapterBean) o).id;
        // Example: two beans with id "c1" are equal even if only one of them is paid for. Two null
        // ids also count as equal.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps it consistent with equals. A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
