/*
 * Shares one Observable between the push database helpers and their observers: notifyMsg passes
 * the saved TaskPushBean, and readAll passes null. getInstance creates the instance lazily with
 * double-checked locking on a volatile field. Each notify sets the changed flag first, because
 * Observable only notifies observers while that flag is set.
 */
package com.mirivel.wowo.android.db;

import com.mirivel.wowo.android.task.bean.TaskPushBean;

import java.util.Observable;

public class TaskPushMsgEvent extends Observable {
    private TaskPushMsgEvent() {

    }

    private volatile static TaskPushMsgEvent instance;

    public static TaskPushMsgEvent getInstance() {
        if (instance == null) {
            synchronized (TaskPushMsgEvent.class) {
                if (instance == null) {
                    instance = new TaskPushMsgEvent();
                }
            }
        }
        return instance;
    }

    public void readAll() {
        setChanged();
        notifyObservers(null);
    }

    public void notifyMsg(TaskPushBean bean) {
        setChanged();
        notifyObservers(bean);
    }
}
