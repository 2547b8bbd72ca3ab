/*
 * Holds a single int, contentMaxCount, with a plain getter and setter; it is 0 until set.
 */
package com.mirivel.wowo.android.spacestation.bean;

public class PublishConfig {

    private int contentMaxCount;

    public int getContentMaxCount() {
        return contentMaxCount;
    }

    public void setContentMaxCount(int contentMaxCount) {
        this.contentMaxCount = contentMaxCount;
    }
}
