/*
 * checkCanDo reports failure at once through execute.onFailed with an empty string and returns
 * null. initConfig does nothing.
 */
package com.mirivel.wowo.android.ttad.advideo;

import com.mirivel.wowo.android.callback.IExecute;
import com.mirivel.wowo.bean.TaskListBean;

import io.reactivex.disposables.Disposable;

public class AdVideoPresenter {

    public Disposable checkCanDo(IExecute<TaskListBean, String> execute) {
        execute.onFailed("");
        return null;
    }

    public static void initConfig(){

    }

}
