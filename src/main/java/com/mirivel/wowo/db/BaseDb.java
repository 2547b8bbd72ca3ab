/*
 * Gives each IDb subclass the application's LiteOrm database when it is constructed. Each save,
 * update and delete returns true when the library reports a nonzero count. TAG holds the runtime
 * subclass's simple name. delete by source id depends on the subclass's get.
 */
package com.mirivel.wowo.db;

import android.content.Context;

import com.litesuits.orm.db.DataBase;
import com.mirivel.wowo.MeiApplication;

import java.util.List;

public abstract class BaseDb<E> implements IDb<E> {
    protected String TAG = getTAG();
    protected DataBase mLiteDB;

    public BaseDb(Context context) {
        mLiteDB = MeiApplication.getLiteDB();
    }

    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean save(E data) {
        return mLiteDB.save(data) != 0;
    }

    @Override
    public boolean save(List<E> dataList) {
        return mLiteDB.save(dataList) != 0;
    }

    @Override
    public boolean update(E data) {
        return mLiteDB.update(data) != 0;
    }

    @Override
    public boolean update(List<E> dataList) {
        return mLiteDB.update(dataList) != 0;
    }

    @Override
    public boolean delete(E data) {
        return mLiteDB.delete(data) != 0;
    }

    /**
     * Looks the row up through the subclass's get first. A null result returns false without
     * touching the database.
     */
    @Override
    public boolean delete(String sourceId) {
        E data = get(sourceId);
        if(data != null) {
            return delete(data);
        }
        return false;
    }
}
