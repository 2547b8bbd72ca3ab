/*
 * Stores publish drafts in the local database, tagged with the signed-in user's id, and pages them
 * back newest first. Writes stamp the update time and uid before saving; getAll and query filter
 * on the current uid, while remove and clear act on the whole table. queryByRx wraps one page in
 * an RxJava Single.
 */
package com.mirivel.wowo.android.spacestation.db;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class PublishDraftDao {

    private static final String TAG = "PublishDraftDao";

    private static DataBase getLiteDB() {
        return MeiApplication.getLiteDB();
    }

    public static boolean updateOrInsert(PublishShowBean bean) {
        // Clears the observable field before saving, then stamps the current time and user id so
        // getAll and query find this draft for the current user.
        bean.setObservable(null);
        bean.setUpdateData(System.currentTimeMillis());
        bean.uid = UserUtils.getUserId(MeiApplication.getContext());
        getLiteDB().save(bean);

        return true;
    }

    /**
     * Deletes by _id only, without checking uid.
     */
    public static void remove(long id) {
        getLiteDB().delete(PublishShowBean.class, WhereBuilder.create().where("_id = ? ", new Object[]{id}));
    }

    public static List<PublishShowBean> getAll() {
        return getLiteDB().query(createSelfQuery());
    }

    private static QueryBuilder createSelfQuery() {
        return QueryBuilder.create(PublishShowBean.class).where(" uid = ? ",
                new Object[]{UserUtils.getUserId(MeiApplication.getContext())});
    }

    /**
     * lastId is an exclusive upper bound on _id; -1 asks for the first page and -2 returns null at
     * once. For the first page the newest row's id plus one becomes the bound, so that row is
     * included: newest id 40 and count 10 give ids 40 down to 31, and passing 31 next gives 30
     * down to 21. Returns null when the user has no rows.
     */
    public static List<PublishShowBean> query(long lastId, int count) {

        if (lastId == -2)
            return null;

        DataBase dataBase = getLiteDB();
        long id = lastId;
        if (lastId == -1) {
            ArrayList<PublishShowBean> data = dataBase.query(new QueryBuilder(PublishShowBean.class)
                    .where("uid = ? ", new Object[]{getUid()})
                    .orderBy("_id desc").limit(0,1));
            if (Utils.isEmpty(data)) {
                return null;
            } else {
                id = data.get(0).id + 1;
            }
        }
        ArrayList<PublishShowBean> data = dataBase.query(new QueryBuilder(PublishShowBean.class)
                .where("_id  < ?", new Object[]{id})
                .whereAnd("uid = ? ", new Object[]{getUid()})
                .orderBy("_id desc").limit(0,count));
        LogUtils.v(TAG, "query lastId:" + lastId + "result:" + data);
        return data;
    }

    public static Single<List<PublishShowBean>> queryByRx(long lastId, int count) {
        return Single.create(e -> {
            List<PublishShowBean> list = query(lastId, count);
            if (!Utils.isEmpty(list)) {
                e.onSuccess(list);
            } else {
                // A null or empty page becomes an error, so subscribers learn there are no more
                // drafts through onError.
                e.onError(new Exception("Empty!"));
            }
        });
    }

    private static String getUid() {
        return UserUtils.getUserId(MeiApplication.getContext());
    }

    /**
     * Removes drafts of every user, not just the current one.
     */
    public static void clear() {
        getLiteDB().deleteAll(PublishShowBean.class);
    }

}
