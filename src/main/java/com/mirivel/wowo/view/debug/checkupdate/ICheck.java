/*
 * One store's check. The activity calls it off the main thread and lists each result.
 */
package com.mirivel.wowo.view.debug.checkupdate;

/**
 * 发布状态检查接口
 */

public interface ICheck {

    UpdateState getUpdateState();
}
