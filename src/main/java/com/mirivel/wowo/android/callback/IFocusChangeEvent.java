package com.mirivel.wowo.android.callback;

import android.view.View;

/**
 * 关注状态改变通知
 *
 */
public interface IFocusChangeEvent {
    /**
     * 关注,取消关注状态改变通知,以及关注需要额外处理
     *
     * @return true 已处理, false 未处理
     */
    boolean onHandleAllEvent(View focusView, IFocus iFocus);

}
