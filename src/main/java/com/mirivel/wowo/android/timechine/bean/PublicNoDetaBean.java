/*
 * Plain data holder for a subscriber count, a hit count and a function description. Each is
 * exposed through a getter and setter, with no derived values or checks.
 */
package com.mirivel.wowo.android.timechine.bean;

public class PublicNoDetaBean {
    private int subscriberCount;
    private int hits;
    private String funcDesc;

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }
}
