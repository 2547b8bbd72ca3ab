/*
 * A followable target: follow state, a toggle, and target id, type and source.
 */
package com.mirivel.wowo.android.callback;

public interface IFocus {

    boolean isFocus();

    void reverseFocus();

    /**
     * 获取目标id
     */
    String getTargetId();

    /**
     * 获取关注的类型
     */
    String getType();

    /**
     * 关注来源
     */
    String getFrom();

}
