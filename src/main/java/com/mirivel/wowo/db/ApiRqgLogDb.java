/*
 * Stores and pages through ApiReqLog rows in the shared LiteOrm database that
 * TimeChineDB.getDataBase returns. The static query walks newest-first by _id, and save2 writes
 * one row. The instance query, get and getAll return null, so BaseDb.delete(String) always returns
 * false for this class.
 */
package com.mirivel.wowo.db;

import android.content.Context;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ApiRqgLogDb extends BaseDb<ApiReqLog> {
    public ApiRqgLogDb(Context context) {
        super(context);
    }

    @Override
    public IDb newInstance(Context context) {
        return new ApiRqgLogDb(context);
    }

    public List<ApiReqLog> query(int offset, int limit) {
        return null;
    }

    /**
     * Pages backwards by _id. A tid of -2 returns null, and -1 starts from the newest row. If the
     * newest _id is 50, tid becomes 51, so "_id < 51" returns 50, 49 and so on, up to limit rows.
     * Pass the smallest id of a page to get the next page.
     */
    public static  List<ApiReqLog> query(long tid, int limit) {
        if(tid == -2) {
            return null;
        }
        DataBase dataBase = TimeChineDB.getDataBase();
        if(tid == -1) {
            ArrayList<ApiReqLog> list = dataBase.query(new QueryBuilder(ApiReqLog.class).orderBy("_id desc").limit(0,1));
            if(Utils.isEmpty(list)) {
                return null;
            }
            tid = list.get(0).id + 1;
        }
        ArrayList<ApiReqLog> list = dataBase.query(new QueryBuilder(ApiReqLog.class).where("_id  < ?",tid).orderBy("_id desc").limit(0,limit));
        return list;
    }

    @Override
    @Deprecated
    public ApiReqLog get(String sourceId) {
        return null;
    }

    @Override
    public List<ApiReqLog> getAll() {
        return null;
    }

    /**
     * Writes through the static database rather than the inherited mLiteDB, and returns 0 whatever
     * the library reports.
     */
    public static int save2(ApiReqLog reqLog) {
        TimeChineDB.getDataBase().save(reqLog);
        return 0;
    }
}
