/*
 * Same getUniqueId contract as IUnique, without requiring Serializable.
 */
package com.mirivel.wowo.bean;

/**
 * 取唯一标识
 */
public interface IUniqueNoSerializable {
    String getUniqueId();
}
