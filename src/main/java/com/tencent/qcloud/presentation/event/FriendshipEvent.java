/*
 * Singleton that turns the IM SDK's friend add and delete callbacks into java.util.Observable
 * notifications, each carrying the list of affected user ids. It receives callbacks only after
 * init has set it as the friendship listener on a TIMUserConfig. FriendshipInfo is one subscriber.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.List;
import java.util.Observable;

/**
 * 好友关系变化通知：添加或删除好友时以变化的用户id列表通知观察者。
 */
public class FriendshipEvent extends Observable implements TIMFriendshipListener {

    private volatile static FriendshipEvent instance;

    private FriendshipEvent() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the second null check stops two threads from each creating one.
     */
    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 把好友关系监听设置到用户配置上
     */
    public TIMUserConfig init(TIMUserConfig config) {
        config.setFriendshipListener(this);
        return config;
    }

    @Override
    public void onAddFriends(List<String> identifiers) {
        // Without setChanged, Observable.notifyObservers returns without calling anyone.
        setChanged();
        notifyObservers(identifiers);
    }

    @Override
    public void onDelFriends(List<String> identifiers) {
        setChanged();
        notifyObservers(identifiers);
    }
}
