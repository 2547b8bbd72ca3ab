/*
 * Supplies the long that received items are ordered by; CoinPurseBean returns its extras time.
 */
package com.mirivel.wowo.bean;

/**
 * 获取接收时间
 */
public interface IReceiveTime {
    long getSortTime();
}
