/*
 * Singleton relay between GroupEvent and UI observers. It subscribes to GroupEvent when created
 * and re-broadcasts each group tips payload unchanged. clear unsubscribes, removes all of its
 * observers and forgets the instance. The next getInstance then creates a fresh relay that
 * subscribes again and needs new observers.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 群相关通知：把群事件转给自己的观察者。登出时清除。
 */
public class GroupInfo extends Observable implements Observer {

    private volatile static GroupInfo instance;

    private GroupInfo() {
        GroupEvent.getInstance().addObserver(this);
    }

    public static GroupInfo getInstance() {
        if (instance == null) {
            synchronized (GroupInfo.class) {
                if (instance == null) {
                    instance = new GroupInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupEvent) {
            setChanged();
            // data is the TIMGroupTipsElem from GroupEvent, passed on as it is.
            notifyObservers(data);
        }
    }

    /**
     * 登出时清除：不再转发群事件，观察者一并移除
     */
    public void clear() {
        synchronized (GroupInfo.class) {
            // Unsubscribing first stops GroupEvent from calling a dropped instance. Holding the
            // getInstance lock keeps a new instance from being created partway through the clear.
            GroupEvent.getInstance().deleteObserver(this);
            deleteObservers();
            instance = null;
        }
    }
}
