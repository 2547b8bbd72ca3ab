/*
 * Handler that forwards each message to an IHandle held through a weak reference, dropping
 * messages once the target is collected or destroy has run. destroy also removes every pending
 * callback and message.
 */
package com.mirivel.wowo.view.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<H extends WeakHandler.IHandle> extends Handler{

    private WeakReference<H> weak;
    
    public WeakHandler(H handle){
        weak = new WeakReference<H>(handle);
    }
    
    @Override 
    public void handleMessage(Message msg) { 
        if (weak != null && weak.get() != null && msg != null) {
            weak.get().handleMessage(msg);
        }
    }

    /**
     * 释放handler 资源
     */
    public void destroy(){
        removeCallbacksAndMessages(null);
        if (weak != null && weak.get() != null) {
            weak.clear();
        }
        this.weak = null;
    }


    public interface IHandle {
        void handleMessage(Message msg);
    }
}
