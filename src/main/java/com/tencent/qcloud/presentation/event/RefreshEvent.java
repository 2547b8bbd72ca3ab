/*
 * Singleton that passes IM refresh callbacks to java.util.Observable observers. onRefresh notifies
 * with no argument, and onRefreshConversation passes the changed conversations. It is called back
 * only after init registers it on a TIMUserConfig. FriendshipInfo listens here to reload the
 * friend list.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 数据刷新通知：登录后本地数据同步完成，或用户资料更新时通知观察者刷新界面。
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private volatile static RefreshEvent instance;

    /**
     * Protected rather than private, so subclasses can be constructed outside getInstance.
     */
    protected RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 把刷新监听设置到用户配置上
     */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // notifyObservers without an argument delivers null as the data to each observer.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
