/*
 * Singleton that passes IM messages to java.util.Observable observers. Each new message arrives as
 * its own notification carrying a TIMMessage, and a revoke arrives as a TIMMessageLocator. New
 * messages come in because the constructor registers with TIMManager, while revokes come in only
 * after init sets it on a TIMUserConfig. clear unregisters it and drops the instance, so the next
 * getInstance builds a fresh one that registers again, without the old observers.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知：每条新消息以 TIMMessage 通知观察者，消息被撤回时以 TIMMessageLocator 通知。
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    private volatile static MessageEvent instance;

    private MessageEvent() {
        //注册消息监听器
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 把撤回监听设置到用户配置上
     */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setMessageRevokedListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // setChanged is repeated for each message because notifyObservers resets the changed flag,
        // so a batch of 3 messages gives 3 separate notifications.
        for (TIMMessage item : list) {
            setChanged();
            notifyObservers(item);
        }
        return false;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }

    /**
     * 登出时释放：不再接收消息，下次取实例时重新注册
     */
    public void clear() {
        // Uses the same class lock as getInstance, so a clear cannot interleave with the creation
        // of a new instance.
        synchronized (MessageEvent.class) {
            if (instance != null) {
                TIMManager.getInstance().removeMessageListener(instance);
                instance = null;
            }
        }
    }
}
