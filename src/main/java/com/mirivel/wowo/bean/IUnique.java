/*
 * Serializable contract for objects that report a string identifier through getUniqueId.
 */
package com.mirivel.wowo.bean;

import java.io.Serializable;

/**
 * 取唯一标识
 */
public interface IUnique extends Serializable {
    String getUniqueId();
}
