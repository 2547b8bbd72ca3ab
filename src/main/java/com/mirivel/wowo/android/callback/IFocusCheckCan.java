/*
 * Single check made before a follow state may be reversed.
 */
package com.mirivel.wowo.android.callback;

public interface IFocusCheckCan {
    /**
     * 是否可以执行 取消关注
     */
    boolean canReverseFocus();
}
