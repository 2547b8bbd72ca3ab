// Stand-in for LiteOrm's DataBase (com.litesuits.orm.db.DataBase): the operations the app runs on
// its bean tables; com.litesuits.orm.LiteOrm implements them over Android's SQLite.
package com.litesuits.orm.db;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.Collection;

public interface DataBase {

    /** Inserts, or replaces the row with the same key; returns the row id, or -1 on failure. */
    long save(Object entity);

    /** Saves each bean; returns how many were written. */
    int save(Collection<?> collection);

    /** Inserts a new row; returns the row id, or -1 on failure (e.g. the key already exists). */
    long insert(Object entity);

    /** Updates the row with the bean's key; returns the number of rows changed. */
    int update(Object entity);

    int update(Collection<?> collection);

    /** Deletes the row with the bean's key; returns the number of rows deleted. */
    int delete(Object entity);

    int delete(Collection<?> collection);

    int delete(Class<?> claxx, WhereBuilder where);

    /** Deletes the rows at positions start (inclusive) to end (exclusive) when ordered by orderAscColumn ascending. */
    int delete(Class<?> claxx, long start, long end, String orderAscColumn);

    int deleteAll(Class<?> claxx);

    <T> ArrayList<T> queryAll(Class<T> claxx);

    <T> ArrayList<T> query(QueryBuilder<T> qb);

    <T> T queryById(String id, Class<T> claxx);

    long queryCount(Class<?> claxx);

    long queryCount(QueryBuilder<?> qb);

    SQLiteDatabase getWritableDatabase();

    void close();
}
