/*
 * Declares the per-entity storage contract: lookup by source id, listing, save, update and delete
 * for one or many rows, and creating a context-bound instance.
 */
package com.mirivel.wowo.db;

import android.content.Context;

import java.util.List;

public interface IDb<E> {

    String getTAG();

    E get(String sourceId);
    List<E> getAll();
    boolean save(E data);
    boolean save(List<E> dataList);
    boolean update(E data);
    boolean update(List<E> dataList);
    boolean delete(E data);
    boolean delete(String sourceId);
    IDb newInstance(Context context);
}
