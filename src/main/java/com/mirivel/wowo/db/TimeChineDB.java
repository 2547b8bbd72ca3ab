/*
 * Static access to TimeChineBean rows in the application's LiteOrm database, which ApiRqgLogDb
 * also reaches through getDataBase. update and delete ignore null. query pages backwards by _id.
 * save trims the oldest rows once the table reaches its cap. updateFocus rewrites matching rows on
 * a ThreadManager worker. clear empties the table and also resets the read list kept in shared
 * preferences.
 */
package com.mirivel.wowo.db;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeChineDB {
    private static final String TAG = "TimeChineDB";
    /**
     * Row count at which save starts trimming before it writes.
     */
    private static final int MAX_COUNT = 1000;

    public static DataBase getDataBase() {
        return MeiApplication.getLiteDB();
    }

    public static void update(TimeChineBean timeChineBean) {
        if(timeChineBean == null) {
            return;
        }
        getDataBase().update(timeChineBean);
    }

    public static void delete(TimeChineBean timeChineBean) {
        if(timeChineBean == null) {
            return;
        }
        getDataBase().delete(timeChineBean);
    }

    /**
     * Same paging as ApiRqgLogDb.query: -2 gives null, -1 starts above the newest _id, and any
     * other tid returns rows below it, newest first.
     */
    public static List<TimeChineBean> query(long tid, int limit) {
        if(tid == -2) {
            return null;
        }
        DataBase dataBase = getDataBase();
        if(tid == -1) {
            ArrayList<TimeChineBean> list = dataBase.query(new QueryBuilder(TimeChineBean.class).orderBy("_id desc").limit(0,1));
            if(Utils.isEmpty(list)) {
                return null;
            }
            tid = list.get(0).id + 1;
        }
        ArrayList<TimeChineBean> list = dataBase.query(new QueryBuilder(TimeChineBean.class).where("_id  < ?",tid).orderBy("_id desc").limit(0,limit));
        return list;
    }

    /**
     * Reverses a copy, so the caller's list keeps its order and its last item is written first.
     * Empty or null input saves nothing and returns 0.
     */
    public static int reverseSave(List<TimeChineBean> items) {
        if(Utils.isEmpty(items)) {
            return 0;
        }
        List<TimeChineBean> newList = new ArrayList<>(items);
        Collections.reverse(newList);
        return save(newList);
    }

    /**
     * Trims once per call. The library call removes the rows in positions 0 to 100 of the table
     * ordered by _id ascending, which are the oldest ids. With 1000 rows and a 300-item batch, the
     * count goes to 900 and then to 1200, so a large batch can exceed the cap. Always returns 0.
     */
    public static int save(List<TimeChineBean> items) {
        if(getDataBase().queryCount(TimeChineBean.class) >= MAX_COUNT) {
            getDataBase().delete(TimeChineBean.class,0,100,"_id");
        }
        getDataBase().save(items);
        return 0;
    }

    /**
     * Returns before the work runs. Every row with the given sourceId gets the new focus value,
     * and all of them are written in one update.
     */
    public static void updateFocus(String sourceId,String focus) {
        ThreadManager.execute(() -> {
            WhereBuilder where = WhereBuilder.create(" sourceId = ?",new Object[]{sourceId});
            QueryBuilder qb = new QueryBuilder(TimeChineBean.class).where(where);
            ArrayList<TimeChineBean> items = (ArrayList<TimeChineBean>) getDataBase().query(qb);
            if(!Utils.isEmpty(items)) {
                for (TimeChineBean item : items) {
                    item.setDataFocus(focus);
                }
                getDataBase().update(items);
            }
        });
    }

    public static long getCount() {
        return getDataBase().queryCount(TimeChineBean.class);
    }

    /**
     * Deletes every row and also clears the read list stored in shared preferences.
     */
    public static void clear() {
        getDataBase().deleteAll(TimeChineBean.class);
        SharePreferenceUtil.clearTimeChineReadList(MeiApplication.getContext());
    }

}
