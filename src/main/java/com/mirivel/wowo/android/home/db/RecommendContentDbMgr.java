/*
 * Caches recommended content rows (SpaceContentBean) in the LiteOrm database from
 * MeiApplication.getLiteDB, scoped by the id that RequestManage.getUidOrDevicesId returns. Reads
 * come in pages, newest first by descending _id, and the caller passes a lastId cursor back in to
 * reach older rows. Every write goes through save, which first trims the oldest rows once the
 * table holds MAX_COUNT or more, so the cache stays bounded across all users. Like changes are
 * merged into the current user's stored row for the same article.
 */
package com.mirivel.wowo.android.home.db;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendContentDbMgr {
    private static final String TAG = "RecommendContentDbMgr";

    /**
     * Row limit for the whole table across all users: 1_0000 is 10000, and save checks it against
     * queryCount.
     */
    private static final long MAX_COUNT = 1_0000;

    public static void update(SpaceContentBean bean) {
        if (bean == null) return;
        getDataBase().update(bean);
    }

    /**
     * Finds the current user's cached row with the bean's articleId and copies only the like flag
     * and the like count into it. When several rows match, only the first changes, and nothing
     * happens when none match.
     */
    public static void loveChangeUpdate(SpaceContentBean bean) {

        if (bean == null) return;
        QueryBuilder<SpaceContentBean> queryBuilder = new QueryBuilder<>(SpaceContentBean.class);
        queryBuilder.where("uid = ? ", new Object[]{getUid()}).
                whereAnd("articleId = ? ", new Object[]{bean.getArticleId()});
        ArrayList<SpaceContentBean> query = getDataBase().query(queryBuilder);
        if (query != null && !query.isEmpty()) {
            SpaceContentBean first = query.get(0);
            first.setLike(bean.isLike());
            first.setLikeCount(bean.getLikeCount());
            update(first);
        }
    }

    public static void delete(SpaceContentBean bean) {
        if (bean == null) return;
        getDataBase().delete(bean);
    }

    /**
     * Removes rows with this articleId for every user, not only the current one; the count of
     * deleted rows is only logged.
     */
    public static void delete(String articleId) {
        if (TextUtil.isEmpty(articleId)) return;
        int result = getDataBase().delete(SpaceContentBean.class, WhereBuilder.create().where("articleId = ? ", new Object[]{articleId}));
        LogUtils.v(TAG, "delete result:" + result);
    }

    /**
     * lastId -2: no more cached data, -1: start from the newest cached record of the current user
     */
    public static List<SpaceContentBean> query(long lastId, int pageSize) {
        if (lastId == -2L) return null;
        DataBase dataBase = getDataBase();
        long queryId = lastId;
        // For -1, the newest row's tid plus one becomes the exclusive bound, so with tid 57 the
        // query asks for _id < 58.
        if (lastId == -1L) {
            QueryBuilder<SpaceContentBean> queryBuilder = new QueryBuilder<>(SpaceContentBean.class);
            queryBuilder.where("uid = ? ", new Object[]{getUid()});
            queryBuilder.orderBy("_id desc");
            queryBuilder.limit(0, 1);
            List<SpaceContentBean> query = dataBase.query(queryBuilder);
            // When the user has no rows, the result is null, the same as for -2.
            if (Utils.isEmpty(query)) return null;
            queryId = query.get(0).tid + 1;
        }
        // Any other lastId is used directly as an exclusive bound, so the page holds at most
        // pageSize of the user's rows with _id below it, newest first.
        QueryBuilder<SpaceContentBean> builder = new QueryBuilder<>(SpaceContentBean.class)
                .where("_id  < ?", new Object[]{queryId})
                .whereAnd("uid = ? ", new Object[]{getUid()})
                .orderBy("_id desc")
                .limit(0, pageSize);
        ArrayList<SpaceContentBean> result = dataBase.query(builder);
        LogUtils.v(TAG, "query lastId:" + lastId + "result:" + result);
        return result;
    }

    private static String getUid() {
        return RequestManage.getUidOrDevicesId(MeiApplication.getContext());
    }

    /**
     * Saves a reversed copy and leaves the caller's list order untouched, so the list's last item
     * reaches save first. Empty or null input returns 0 without touching the database.
     */
    public static int reverseSave(List<SpaceContentBean> datas) {
        if (Utils.isEmpty(datas)) return 0;
        ArrayList<SpaceContentBean> spaceContentBeans = new ArrayList<>(datas);
        Collections.reverse(spaceContentBeans);
        return save(spaceContentBeans);
    }

    /**
     * The count covers every user's rows, so one user's saves can trim another user's rows. The
     * method returns 0 whatever was saved.
     */
    public static int save(List<SpaceContentBean> datas) {
        long count = getDataBase().queryCount(SpaceContentBean.class);
        if (count >= MAX_COUNT) {
            // The oldest rows, ranked by _id, are trimmed so that the table stays at MAX_COUNT
            // after datas is saved. At least a small batch of ten is trimmed per call.
            long size = datas == null ? 0L : datas.size();
            // Example: 10000 rows and 25 new items delete 25 (10000 - 10000 + 25); 10000 rows and
            // 3 items still delete 10.
            getDataBase().delete(SpaceContentBean.class, 0L, Math.max(10L, count - MAX_COUNT + size), "_id");
        }
        getDataBase().save(datas);
        return 0;
    }

    /**
     * Empties the table for all users, not only the current one.
     */
    public static void clear() {
        getDataBase().deleteAll(SpaceContentBean.class);
    }

    private static DataBase getDataBase() {
        return MeiApplication.getLiteDB();
    }
}
