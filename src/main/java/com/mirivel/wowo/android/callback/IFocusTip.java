/*
 * Supplies the success texts for follow and unfollow, plus whether to show them.
 */
package com.mirivel.wowo.android.callback;

public interface IFocusTip {
    /**
     * 获取关注成功提示
     */
    String getFocusSuccessTip();

    /**
     * 获取取消关注成功提示
     */
    String getCancelFocusSuccessTip();

    /**
     * 是否需要 Tip
     */
    boolean onFocusNeedTip();
}
