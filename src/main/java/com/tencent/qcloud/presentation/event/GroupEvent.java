/*
 * Singleton that passes the IM SDK's group tips to java.util.Observable observers, with the
 * TIMGroupTipsElem as the argument. It hears nothing until init sets it as the group event
 * listener on a TIMUserConfig. GroupInfo subscribes here and re-broadcasts each event.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 群事件通知：收到群提示时以 TIMGroupTipsElem 通知观察者。
 */
public class GroupEvent extends Observable implements TIMGroupEventListener {

    private volatile static GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 把群事件监听设置到用户配置上
     */
    public TIMUserConfig init(TIMUserConfig config) {
        // Returns the result of setGroupEventListener, so the call can sit in a chain that builds
        // the config.
        return config.setGroupEventListener(this);
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        setChanged();
        notifyObservers(elem);
    }
}
