/*
 * Page item with an end time, also serializable and uniquely identified through IUnique.
 */
package com.mirivel.wowo.bean;

public interface IEndTimePageParams extends IUnique {
    long getEndTime();
}
