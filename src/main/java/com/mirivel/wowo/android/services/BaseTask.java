/*
 * Base for context-holding tasks: keeps the given Context and logs creation under the concrete
 * subclass's simple name.
 */
package com.mirivel.wowo.android.services;

import android.content.Context;

import com.mirivel.wowo.util.LogUtils;

public abstract class BaseTask {
    protected String TAG=getClass().getSimpleName();
    protected Context mContext;
    public BaseTask(Context mContext){
        this.mContext=mContext;
        LogUtils.i(TAG,"初始化------------->>");
    }

}
