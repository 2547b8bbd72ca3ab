/*
 * Finds, reads and deletes chapter text cached on disk, with one folder per book and one file per
 * chapter, keyed by book id and a cleaned chapter title. PageLoader calls isChapterCached to
 * decide what to prefetch and readChapter to get the text it paginates.
 */
package com.mirivel.wowo.android.ireader.utils;

import android.text.TextUtils;

import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 已下载章节的本地缓存。布局与 BookRepository 保存章节时相同：
 * {@code <FileUtils.getBaseDir()>/book_cache/<书id>/<章节标题>.nb}。
 */
public class BookManager {
    private static final String TAG = "BookManager";
    private static final String BOOK_CACHE_DIR = "book_cache";
    private static final String CHAPTER_SUFFIX = ".nb";

    private static final BookManager INSTANCE = new BookManager();

    public static BookManager getInstance() {
        return INSTANCE;
    }

    private BookManager() {
    }

    /**
     * 删除这些书的全部本地缓存（目录与已下载的章节）。
     */
    public static void deleteBookCache(List<CollBookBean> books) {
        if (books == null) return;
        for (CollBookBean book : books) {
            if (book == null || TextUtils.isEmpty(book.getId())) continue;
            FileUtils.deleteFolderFile(getBookDir(book.getId()).getAbsolutePath(), true);
        }
    }

    public boolean isChapterCached(String bookId, String title) {
        File file = getChapterFile(bookId, title);
        // A zero-length file counts as not cached here, although readChapter would still return
        // its empty text.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 读出已下载的章节正文；没有或读取失败时返回 null。
     */
    public String readChapter(String bookId, String title) {
        File file = getChapterFile(bookId, title);
        if (!file.isFile()) return null;
        try {
            return IoUtils.getFileContent(file);
        } catch (IOException e) {
            LogUtils.e(TAG, "章节读取失败:" + title, e);
            return null;
        }
    }

    private static File getBookDir(String bookId) {
        return new File(new File(FileUtils.getBaseDir(), BOOK_CACHE_DIR), bookId);
    }

    private static File getChapterFile(String bookId, String title) {
        // Removes the characters \ / : * ? " < > | and trims, so "Ch 1: A/B?" maps to "Ch 1
        // AB.nb"; titles that differ only in those characters share one file, and a null title
        // gives ".nb".
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|]", "").trim();
        return new File(getBookDir(bookId), name + CHAPTER_SUFFIX);
    }
}
