/*
 * Subscriber contract for EventMessage, delivered on the Android main thread.
 */
package com.mirivel.wowo.android.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface IMessageEvent {

    @Subscribe(threadMode = ThreadMode.MAIN)
    void onMessageEvent(EventMessage event);
}
