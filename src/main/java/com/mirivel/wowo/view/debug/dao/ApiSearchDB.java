/*
 * Static helpers that store API search keywords as ApiSearchHistoryBean rows in the application's
 * LiteOrm database, through the instance MeiApplication returns.
 */
package com.mirivel.wowo.view.debug.dao;

import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.view.debug.bean.ApiSearchHistoryBean;

import java.util.List;

public class ApiSearchDB {

    public static void insert(String keyword) {
        // Any row with the same keyword is deleted before the new one is saved, so each keyword is
        // stored once and searching it again stores it as a new row.
        WhereBuilder builder = WhereBuilder.create(" keyword = ? ", new String[]{keyword});
        MeiApplication.getLiteDB().delete(ApiSearchHistoryBean.class, builder);
        MeiApplication.getLiteDB().save(new ApiSearchHistoryBean(keyword));
    }

    public static void remove(ApiSearchHistoryBean bean) {
        MeiApplication.getLiteDB().delete(bean);
    }

    public static List<ApiSearchHistoryBean> getAll() {
        return MeiApplication.getLiteDB().queryAll(ApiSearchHistoryBean.class);
    }

    /**
     * Deletes every stored keyword row.
     */
    public static void clearAll() {
        MeiApplication.getLiteDB().deleteAll(ApiSearchHistoryBean.class);
    }
}
