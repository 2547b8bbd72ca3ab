/*
 * Keeps poster drafts in the application's LiteOrm database: save marks a bean as a draft and
 * stamps it, and getAll returns every stored PosterBean.
 */
package com.mirivel.wowo.android.poster.store;

import com.litesuits.orm.db.DataBase;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.poster.bean.PosterBean;

import java.util.List;

/**
 * 草稿箱
 */
public class EditPosterDb {

    public static DataBase getLiteDB() {
        return MeiApplication.getLiteDB();
    }

    public static long save(PosterBean data) {
        data.setState("100");//草稿
        data.setSaveTime(System.currentTimeMillis());
        // The passed bean is changed in place before it is stored.
        return getLiteDB().save(data);
    }

    public static List<PosterBean> getAll() {
        return getLiteDB().queryAll(PosterBean.class);
    }
}
