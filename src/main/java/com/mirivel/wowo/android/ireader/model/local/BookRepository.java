package com.mirivel.wowo.android.ireader.model.local;

public class BookRepository {
    public static BookRepository getInstance() { return null; }
}
