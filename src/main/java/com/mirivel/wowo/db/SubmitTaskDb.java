/*
 * Static helpers that manage SubmitTask drafts in the application's LiteOrm database.
 * getWhereBuilder narrows every lookup and delete by task id to the user who is signed in at that
 * moment. insert replaces any draft for the same user and task, get returns one match, and
 * clearOutData removes drafts whose endMills has passed. Each operation logs the library's result.
 */
package com.mirivel.wowo.db;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.List;

/**
 * 零钱包提交数据管理
 */
public class SubmitTaskDb {

    private static String TAG = "SubmitTaskDb";

    /**
     * Deleting first leaves at most one draft per user and task created through this method. The
     * return value is the library's insert result.
     */
    public static long insert(SubmitTask record) {
        delete(record.getTaskId());
        long result = MeiApplication.getLiteDB().insert(record);
        LogUtils.v(TAG,"insert--->" + result);
        return result;
    }

    public static long update(SubmitTask record) {
        int result = MeiApplication.getLiteDB().update(record);
        LogUtils.v(TAG,"update--->" + result);
        return result;
    }

    /**
     * When several rows match, the last one in the order the query returned them is used. The
     * query sets no ordering.
     */
    public static SubmitTask get(String taskId) {
        QueryBuilder builder = new QueryBuilder(SubmitTask.class).where(getWhereBuilder(taskId));
        List<SubmitTask> records = MeiApplication.getLiteDB().query(builder);
        LogUtils.v(TAG,"query--->" + records);
        if(!Utils.isEmpty(records)) {
            return records.get(records.size() - 1);
        }
        return null;
    }

    /**
     * Rows with endMills below the current time are deleted, including rows whose endMills was
     * never set and is still 0.
     */
    public static void clearOutData() {
        long nowMills = System.currentTimeMillis();
        WhereBuilder where = WhereBuilder.create().where("endMills < ? ",nowMills);
        int delCount = MeiApplication.getLiteDB().delete(SubmitTask.class, where);
        LogUtils.v(TAG,"清除过时任务---------->>:" + delCount);
    }

    public static int delete(String taskId) {
        WhereBuilder where = getWhereBuilder(taskId);
        int delCount = MeiApplication.getLiteDB().delete(SubmitTask.class, where);
        LogUtils.v(TAG,"删除结果--->" + delCount);
        return delCount;
    }

    /**
     * Reads the current user id on every call, so after a user switch the same task id matches
     * that user's rows instead.
     */
    private static WhereBuilder getWhereBuilder(String taskId) {
        String userId = Utils.getCurrentUserId(MeiApplication.getContext());
        return WhereBuilder.create().where("userId = ? and taskId = ? ",userId,taskId);
    }
}
