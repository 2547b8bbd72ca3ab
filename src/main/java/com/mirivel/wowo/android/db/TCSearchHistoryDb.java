/*
 * Stores search keywords as TCSearchHistoryBean rows in the application's LiteDB. insert, delete
 * by keyword and clearAll hand their work to ThreadManager. getAll and delete by bean run on the
 * caller's thread. Inserting first deletes any row with the same keyword, so searching a word
 * again replaces its old row instead of adding a second one. Both the bean delete and the private
 * insert skip beans whose isHistory() is false.
 */
package com.mirivel.wowo.android.db;

import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.timechine.bean.TCSearchHistoryBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;

import java.util.List;

/**
 * 搜索的历史
 */

public class TCSearchHistoryDb {
    private static final String TAG = "TCSearchHistoryDb";


    /**
     * Runs on the caller's thread and returns rows in whatever order queryAll gives.
     */
    public static List<TCSearchHistoryBean> getAll() {
        List<TCSearchHistoryBean> list = MeiApplication.getLiteDB().queryAll(TCSearchHistoryBean.class);
        return list;
    }

    public static void delete(String keyWord) {
        // Blank keywords are ignored. The keyword is matched as stored, untrimmed, and the delete
        // runs on a ThreadManager thread.
        if (TextUtil.isEmpty(keyWord)) return;
        ThreadManager.execute(() -> {
            WhereBuilder whereBuilder = WhereBuilder.create(" keyWord = ? ", new String[]{keyWord});
            int row = MeiApplication.getLiteDB().delete(TCSearchHistoryBean.class, whereBuilder);
            LogUtils.v(TAG, "删除" + row);
        });
    }

    public static void clearAll() {
        ThreadManager.execute(() -> {
            MeiApplication.getLiteDB().deleteAll(TCSearchHistoryBean.class);
        });
    }

    /**
     * The bean is built on the ThreadManager thread and passed to the private insert.
     */
    public static void insert(final String keyWord) {
        ThreadManager.execute(() -> {
            insert(new TCSearchHistoryBean(keyWord));
        });
    }

    /**
     * Runs synchronously, unlike delete(String). Beans whose isHistory() is false are left in
     * place.
     */
    public static void delete(TCSearchHistoryBean tcSearchHistoryBean) {
        if (tcSearchHistoryBean == null) return;
        if (tcSearchHistoryBean.isHistory()) {
            int row = MeiApplication.getLiteDB().delete(tcSearchHistoryBean);
            LogUtils.v(TAG, "删除" + row);
        }
    }

    private static void insert(TCSearchHistoryBean tcSearchHistoryBean) {
        if (tcSearchHistoryBean == null) return;
        if (tcSearchHistoryBean.isHistory()) {
            // 删除以前的
            WhereBuilder whereBuilder = WhereBuilder.create(" keyWord = ? ", new String[]{tcSearchHistoryBean.keyWord});
            MeiApplication.getLiteDB().delete(TCSearchHistoryBean.class, whereBuilder);

            // The insert follows the keyword delete, so each keyword keeps a single row.
            long rowId = MeiApplication.getLiteDB().insert(tcSearchHistoryBean);
            LogUtils.v(TAG, "插入" + rowId);
        }
    }
}
