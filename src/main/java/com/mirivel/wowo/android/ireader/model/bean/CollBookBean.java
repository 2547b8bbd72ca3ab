/*
 * One book, used both as a JSON model and as a row of the local shelf table. LiteOrm stores every
 * field except the two marked @Ignore, so the reading record is loaded separately and attached,
 * and the edit-selection flag lives only in memory. The chapter list belongs to the object that
 * BookRepository saves, which is why saving the book saves its catalog with it. Two flags have
 * confusable names: update uses isUpdate and setUpdate, while the isUpdate field has only
 * setIsUpdate.
 */
package com.mirivel.wowo.android.ireader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.List;

/**
 * 电子书 / 有声书。加入书架的书连同目录保存在本地表中（见 BookRepository）。
 */
@Table("t_coll_book")
@TableDescription("书架中的电子书")
public class CollBookBean implements IUnique {
    /**
     * BY_MYSELF means the id must be set before saving; BookRepository.saveCollBook skips any book
     * whose id is empty.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;
    /**
     * Plain display text, stored as given.
     */
    private String title;
    private String cover;
    /** 章节数 */
    private int chaptersCount;
    /** 章节的量词，如"章"、"集" */
    private String chapterLabel;
    /** 打开时跳转到的章节 */
    private String chapterId;
    /** 目录最后更新时间，与本地保存的不同时重新获取目录 */
    private long updateDate;
    /** 最后阅读时间 */
    private String lastRead;
    /** 本地导入的书 */
    private boolean local;
    /** 已加入书架 */
    private boolean collected;
    /** 已购买 */
    private boolean alreadyPay;
    /** 价格（罐头，单位为分） */
    private int tin;
    /** 原价 */
    private int oriTin;
    /** 阅读按钮文字 */
    private String readBtnText;
    /** 已加入书架时的按钮文字 */
    private String alreadyCollectReadBtnText;
    /** 未加入书架时的按钮文字 */
    private String unCollectReadBtnText;
    /** 分页用：本页最后一项的时间 */
    private long endTime;
    /** 正在看的喵站成员数 */
    private int lookingSpaceFansCount;
    /** 目录有更新，需要重新获取 */
    private boolean update;
    /** 有未读的新章节 */
    private boolean isUpdate;
    /** 目录 */
    private List<BookChapterBean> bookChapters;
    /** 阅读记录 */
    @Ignore
    private BookRecordBean readRecord;
    /** 书架编辑时是否选中 */
    @Ignore
    @JSONField(serialize = false)
    public boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public String getChapterLabel() {
        return chapterLabel;
    }

    public void setChapterLabel(String chapterLabel) {
        this.chapterLabel = chapterLabel;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(boolean alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public int getTin() {
        return tin;
    }

    public void setTin(int tin) {
        this.tin = tin;
    }

    public int getOriTin() {
        return oriTin;
    }

    public void setOriTin(int oriTin) {
        this.oriTin = oriTin;
    }

    public String getReadBtnText() {
        return readBtnText;
    }

    public void setReadBtnText(String readBtnText) {
        this.readBtnText = readBtnText;
    }

    public String getAlreadyCollectReadBtnText() {
        return alreadyCollectReadBtnText;
    }

    public void setAlreadyCollectReadBtnText(String alreadyCollectReadBtnText) {
        this.alreadyCollectReadBtnText = alreadyCollectReadBtnText;
    }

    public String getUnCollectReadBtnText() {
        return unCollectReadBtnText;
    }

    public void setUnCollectReadBtnText(String unCollectReadBtnText) {
        this.unCollectReadBtnText = unCollectReadBtnText;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getLookingSpaceFansCount() {
        return lookingSpaceFansCount;
    }

    public void setLookingSpaceFansCount(int lookingSpaceFansCount) {
        this.lookingSpaceFansCount = lookingSpaceFansCount;
    }

    /**
     * Returns the stored list itself; it is null if it was never set.
     */
    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }

    public BookRecordBean getReadRecord() {
        return readRecord;
    }

    public void setReadRecord(BookRecordBean readRecord) {
        this.readRecord = readRecord;
    }

    /**
     * Returns the update field, not isUpdate. The two are separate flags despite their names.
     */
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * The only accessor for the isUpdate field. There is no getter for it, so code that calls
     * isUpdate() reads update instead.
     */
    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /** 免费或已购买的书可以阅读（按章收费的书以各章的购买状态为准） */
    public boolean canRead() {
        // Example: tin 0 returns true even when alreadyPay is false, while tin 300 returns true
        // only when alreadyPay is set. A negative tin also counts as free.
        return alreadyPay || tin <= 0;
    }

    @Override
    public String getUniqueId() {
        // Returns the same value as id, so unique-id lookups and the database key always agree.
        return id;
    }
}
