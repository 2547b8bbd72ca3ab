/*
 * Single access point for shelf data, reached through getInstance. Reads and writes go to the
 * application's LiteOrm database, fetched fresh on each call, and chapter bodies go to per-book
 * folders under the cache directory. getCollBookInRx is the reactive read: it runs its query when
 * subscribed and attaches the reading record before emitting. deleteBook keeps three stores in
 * step for each book: the table row, the reading record and the chapter folder.
 */
package com.mirivel.wowo.android.ireader.model.local;

import android.text.TextUtils;

import com.litesuits.orm.db.DataBase;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.model.bean.BookRecordBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.Single;

/**
 * 本地书架与阅读记录。
 * <p>
 * 书架中的书（连同目录）与阅读记录保存在应用数据库中；下载的章节正文保存为
 * {@code <FileUtils.getBaseDir()>/book_cache/<书id>/<章节标题>.nb}。
 */
public class BookRepository {
    private static final String TAG = "BookRepository";
    private static final String BOOK_CACHE_DIR = "book_cache";
    private static final String CHAPTER_SUFFIX = ".nb";

    /**
     * Lazy holder idiom: the instance is built on the first call, and class initialization makes
     * that thread-safe without any lock.
     */
    public static BookRepository getInstance() {
        return InnerHolder.INSTANCE;
    }

    private DataBase getDataBase() {
        return MeiApplication.getLiteDB();
    }

    private static File getBookDir(String bookId) {
        // Each book gets its own folder named by its id, so deleting one book removes only that
        // folder.
        return new File(new File(FileUtils.getBaseDir(), BOOK_CACHE_DIR), bookId);
    }

    /** 章节标题中不能出现在文件名里的字符去掉 */
    private static String toFileName(String title) {
        // Example: "Ch 1: A/B?" becomes "Ch 1 AB". Titles that differ only in these characters map
        // to the same file, and a null title makes ".nb" the whole file name.
        return title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|]", "").trim();
    }

    /* ----------------------------- 阅读记录 ----------------------------- */

    /** 没有记录时返回 null */
    public BookRecordBean getBookRecord(String bookId) {
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(bookId)) return null;
        return getDataBase().queryById(bookId, BookRecordBean.class);
    }

    public void saveBookRecord(BookRecordBean record) {
        // A null record is ignored silently.
        if (record == null) return;
        getDataBase().save(record);
    }

    /** 删除全部阅读记录 */
    public void clearRecord() {
        getDataBase().deleteAll(BookRecordBean.class);
    }

    /* ------------------------------ 书架 ------------------------------ */

    /** 保存书及其目录 */
    public void saveCollBook(CollBookBean book) {
        // A null book or a book without an id is dropped silently, because without an id it would
        // have no primary key.
        if (book == null || TextUtils.isEmpty(book.getId())) return;
        getDataBase().save(book);
    }

    /** 在后台保存书及其目录 */
    public void saveCollBookWithAsync(final CollBookBean book) {
        // Runs on a ThreadManager thread, so the caller returns before the row is written and gets
        // no result or error back.
        ThreadManager.execute(() -> saveCollBook(book));
    }

    /**
     * 读出书架中的书（连同目录与阅读记录）。书不在书架中时以 NullPointerException 结束，
     * 由订阅方按"没有"处理。
     */
    public Single<CollBookBean> getCollBookInRx(final String bookId) {
        return Single.fromCallable(() -> {
            CollBookBean book = getDataBase().queryById(bookId, CollBookBean.class);
            // Throwing inside fromCallable turns into onError, so subscribers see a missing book
            // as an error rather than as a null item.
            if (book == null) {
                throw new NullPointerException("book " + bookId + " is not on the shelf");
            }
            // Looked up on each call because the field is @Ignore and not stored with the book; it
            // stays null when there is no record.
            book.setReadRecord(getBookRecord(bookId));
            return book;
        });
    }

    /** 从书架删除（连同已下载的章节与阅读记录） */
    public void deleteBook(List<CollBookBean> books) {
        if (books == null) return;
        for (CollBookBean book : books) {
            if (book == null || TextUtils.isEmpty(book.getId())) continue;
            // For each book the order is: shelf row, then its reading record, then its chapter
            // folder. A null or id-less entry is skipped and the loop goes on.
            getDataBase().delete(book);
            BookRecordBean record = getBookRecord(book.getId());
            if (record != null) getDataBase().delete(record);
            FileUtils.deleteFolderFile(getBookDir(book.getId()).getAbsolutePath(), true);
        }
    }

    /** 保存下载的章节正文 */
    public void saveChapterInfo(String bookId, String title, String body) {
        // Nothing is written without a book id or a body. An empty body is still written.
        if (TextUtils.isEmpty(bookId) || body == null) return;
        try {
            IoUtils.writeContent(body, new File(getBookDir(bookId), toFileName(title) + CHAPTER_SUFFIX), false);
        } catch (IOException e) {
            // IO failures are only logged, so callers cannot tell whether the chapter was stored.
            LogUtils.e(TAG, "章节保存失败:" + title, e);
        }
    }

    /** 清空书架、已下载的章节和阅读记录 */
    public void clear() {
        // Clears both tables and the whole cache folder at once, where deleteBook works one book
        // at a time.
        getDataBase().deleteAll(CollBookBean.class);
        getDataBase().deleteAll(BookRecordBean.class);
        FileUtils.deleteFolderFile(new File(FileUtils.getBaseDir(), BOOK_CACHE_DIR).getAbsolutePath(), true);
    }

    private static class InnerHolder {
        private static final BookRepository INSTANCE = new BookRepository();
    }
}
