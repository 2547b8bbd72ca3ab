/*
 * Takes no arguments, so the listener must read the selection itself.
 */
package com.mirivel.wowo.libaray.photopicker.event;

/**
 * 选择状态变化后的回调。
 */
public interface OnToggleSelectionListen {
    void toggleSelection();
}
