/*
 * Persists task push messages as TaskPushBean rows in the application's LiteDB and reports changes
 * through TaskPushMsgEvent. save writes a row and notifies observers with it; readAll marks unread
 * rows as read and notifies with null; clear only notifies when asked to. A row whose endTime
 * reads as 0 or is not after now counts as expired. getAllMsg and cleanInvalid delete expired
 * rows, and getUnreadNum leaves them out. getAllMsg(IPushMsgHandle) loads on an AsyncTask,
 * cleanInvalid runs on ThreadManager, and the rest run on the caller's thread.
 */
package com.mirivel.wowo.android.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.task.bean.TaskPushBean;
import com.mirivel.wowo.bean.IReceiveTime;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TaskPushDb {

    public static void save(TaskPushBean bean) {
        if (bean == null) {
            return;
        }
        MeiApplication.getLiteDB().save(bean);
        // Observers are notified after the save, so anyone reading the database sees the new row.
        TaskPushMsgEvent.getInstance().notifyMsg(bean);
    }

    public static void delete(TaskPushBean bean) {
        if (bean == null) {
            return;
        }
        MeiApplication.getLiteDB().delete(bean);
    }

    public static void readAll() {
        // Updates the "t_task_push" table directly, matching isRead stored as the string "false".
        // The finally block closes the writable database even if update throws.
        SQLiteDatabase database = MeiApplication.getLiteDB().getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("isRead", true);
            database.update("t_task_push", cv, " isRead = ? ", new String[]{"false"});
        } finally {
            database.close();
        }
        // Observers get a null argument, the same signal that clear(true) sends.
        TaskPushMsgEvent.getInstance().readAll();
    }

    public static int getUnreadNum() {
        QueryBuilder<TaskPushBean> query = new QueryBuilder(TaskPushBean.class)
            .where("isRead = ? ", new Object[]{false})
            .whereAnd("endTime > ? ", new Object[]{System.currentTimeMillis()});
        // Counts unread rows whose endTime is still ahead of now; the long count is cast to int.
        return (int) MeiApplication.getLiteDB().queryCount(query);
    }

    /**
     * The callback runs on the main thread from onPostExecute. Expired rows are deleted as a side
     * effect of the load.
     */
    public static void getAllMsg(IPushMsgHandle onResult) {
        new AsyncTask<Void, Void, List<IReceiveTime>>() {

            @Override
            protected List<IReceiveTime> doInBackground(Void... voids) {
                return getAllMsg();
            }

            @Override
            protected void onPostExecute(List<IReceiveTime> list) {
                onResult.onIResult(list);
            }
        }.execute();
    }


    /**
     * Walks every row once. Expired rows (endTime 0 or <= now) are deleted one at a time, and the
     * rest are returned in query order. For example, at now=1000, endTimes 0, 900 and 1500 keep
     * only the 1500 row.
     */
    private static ArrayList<IReceiveTime> getAllMsg() {
        ArrayList<TaskPushBean> list = MeiApplication.getLiteDB().queryAll(TaskPushBean.class);
        ArrayList<IReceiveTime> result = new ArrayList<>();
        if (!Utils.isEmpty(list)) {
            for (TaskPushBean bean : list) {
                long endTime = NumberUtils.valueOf(bean.endTime, 0l);
                if (endTime == 0 || endTime <= System.currentTimeMillis()) {
                    MeiApplication.getLiteDB().delete(bean);
                } else {
                    result.add(bean);
                }

            }
        }
        return result;
    }

    /**
     * 异步
     */
    public static void cleanInvalid() {
        // Uses the same expiry test as getAllMsg but collects the expired rows and deletes them in
        // one batch call, returning nothing.
        ThreadManager.execute(() -> {
            ArrayList<TaskPushBean> list = MeiApplication.getLiteDB().queryAll(TaskPushBean.class);
            if (!Utils.isEmpty(list)) {
                ArrayList<TaskPushBean> deleteList = new ArrayList<>();
                for (TaskPushBean bean : list) {
                    long endTime = NumberUtils.valueOf(bean.endTime, 0L);
                    if (endTime == 0 || endTime <= System.currentTimeMillis()) {
                        deleteList.add(bean);
                    }
                }

                if (!Utils.isEmpty(deleteList)) {
                    MeiApplication.getLiteDB().delete(deleteList);
                }
            }
        });
    }

    /**
     * Deletes every row on the caller's thread. notifyRead decides whether observers get the null
     * read-all signal.
     */
    public static void clear(boolean notifyRead) {
        MeiApplication.getLiteDB().deleteAll(TaskPushBean.class);
        if (notifyRead) {
            TaskPushMsgEvent.getInstance().readAll();
        }
    }

    public static TaskPushBean getLastMsg() {
        // The highest _id is taken as the last message, and limit(0, 1) keeps a single row. The
        // result is null when the table is empty.
        QueryBuilder<TaskPushBean> builder =  new QueryBuilder(TaskPushBean.class).orderBy("_id desc").limit(0, 1);
        ArrayList<TaskPushBean> list = MeiApplication.getLiteDB().query(builder);
        if (!Utils.isEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Callback for getAllMsg, called with the unexpired messages.
     */
    public interface IPushMsgHandle {
        void onIResult(List<IReceiveTime> list);
    }
}
